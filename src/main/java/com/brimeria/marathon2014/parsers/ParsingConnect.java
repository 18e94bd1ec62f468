/*
 * Runs SAX parsing over XML either downloaded from a URL or supplied as a string. When the type is
 * "news_parsing" it attaches a NewsXmlHandler and keeps it for getNewsXmlhandler afterwards. Other
 * type values parse with no content handler set, so nothing is collected. External entities
 * resolve to empty input in both paths.
 */
package com.brimeria.marathon2014.parsers;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ParsingConnect {

	private NewsXmlHandler newsXmlhandler;

	public NewsXmlHandler getNewsXmlhandler() {
		return newsXmlhandler;
	}

	// resolve every external entity to empty content so none is fetched
	private static void blockExternalEntities(XMLReader xr) {
		xr.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
	}

	/**
	 * Downloads the whole response into memory first, then parses that text and returns it, so a
	 * caller gets both the raw XML and the filled handler.
	 */
	public String parserConnect(URL url, String fileType) throws IOException,
			ParserConfigurationException, SAXException {

		String out;

		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();
		blockExternalEntities(xr);

		URLConnection connection = url.openConnection();
		// Connecting gives up after 25000 ms, that is 25 seconds.
		connection.setConnectTimeout(25000);
		connection.setDoOutput(false);

		if (fileType.equalsIgnoreCase("news_parsing")) {
			newsXmlhandler = new NewsXmlHandler();
			xr.setContentHandler(newsXmlhandler);
		}
		InputStream inputStream = connection.getInputStream();
		BufferedReader streamReader = new BufferedReader(
				new InputStreamReader(inputStream));
		StringBuilder responseStrBuilder = new StringBuilder();
		String inputStr;
		// readLine drops line breaks, so a newline is appended after each line. The bytes are decoded
		// with the platform charset and then re-encoded as UTF-8.
		try {
			while ((inputStr = streamReader.readLine()) != null) {
				responseStrBuilder.append(inputStr).append('\n');
			}
		} finally {
			streamReader.close();
		}
		ByteArrayInputStream is = new ByteArrayInputStream(
				responseStrBuilder.toString().getBytes("UTF-8"));

		// Parse errors propagate as SAXException after the stream has been read, so nothing is
		// returned in that case.
		xr.parse(new InputSource(is));
		out = responseStrBuilder.toString();
		return out;

	}

		
	// function to parse local xml
	public void parserLocal(String localXMl, String fileType)
			throws IOException, ParserConfigurationException, SAXException {

		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();
		blockExternalEntities(xr);

		if (fileType.equalsIgnoreCase("news_parsing")) {
			newsXmlhandler = new NewsXmlHandler();
			xr.setContentHandler(newsXmlhandler);
		}

		// The string is handed over as UTF-8 bytes. Parsing returns nothing, and results are read
		// through getNewsXmlhandler.
		ByteArrayInputStream is = new ByteArrayInputStream(localXMl
				.getBytes("UTF-8"));
		xr.parse(new InputSource(is));

	}

	public void setNewsXmlhandler(NewsXmlHandler newsXmlhandler) {
		this.newsXmlhandler = newsXmlhandler;
	}


}
