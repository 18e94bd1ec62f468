/*
 * SAX handler that collects RSS items into a list of NewsBean, filling title, description,
 * publication date and link from the text inside each item's child elements. startDocument creates
 * the list. startElement resets the text buffer and opens a bean on each item. endElement copies
 * the buffered text into the open bean, or adds the finished bean to the list.
 */
package com.brimeria.marathon2014.parsers;

import com.brimeria.marathon2014.beans.NewsBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class NewsXmlHandler extends DefaultHandler {
	public ArrayList<NewsBean> list = null;
	NewsBean message = null;

	StringBuilder builder;

	public ArrayList<NewsBean> getNewsList() {
		return list;
	}

	static final String RSS = "rss";

	static final String CHANNEL = "channel";

	static final String ITEM = "item";

	static final String TITLE = "title";

	static final String DESCRIPTION = "description";

	static final String PUB_DATE = "pubDate";

	static final String LINK = "link";

	
	@Override
	public void characters(char[] ch, int start, int length) {
		// The parser may deliver one text node in several chunks, so they are appended rather than
		// assigned.
		String data = new String(ch, start, length);
		builder.append(data);
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		// The qualified name is used because a parser that is not namespace-aware may pass an
		// empty localName.
		localName = name;

		if (localName.equalsIgnoreCase(ITEM)) {
			
			list.add(message);
			message = null;
			
		} else if (localName.equalsIgnoreCase(TITLE)) {
			// Outside an item, such as the channel's own title, message is null and the text is
			// ignored.
			if (message != null) {
				System.out.println("*********title is "
						+ (this.builder.toString().trim()));
				message.setTitle(this.builder.toString());
			}
		} else if (localName.equalsIgnoreCase(DESCRIPTION)) {
			if (message != null) {
				System.out.println("*********description is "
						+ (this.builder.toString().trim()));
				message.setDescription(this.builder.toString().trim());
			}
		} else if (localName.equalsIgnoreCase(PUB_DATE)) {
			if (message != null) {
				System.out.println("*********date is "
						+ (this.builder.toString().trim()));
				message.setDate(this.builder.toString().trim());
			}
		} else if (localName.equalsIgnoreCase(LINK)) {
			if (message != null) {
				System.out.println("*********link is "
						+ (this.builder.toString().trim()));
				message.setLink(this.builder.toString().trim());
			}
		}
	}

	@Override
	public void startDocument() {
		list = new ArrayList<NewsBean>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		builder = new StringBuilder();
		localName = qName;
		if (localName.equalsIgnoreCase(ITEM)) {
			message = new NewsBean();
		}

	}
}
