package com.brimeria.marathon2014.utility;

import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Directions between two points from the Google Directions web service, XML form. getDocument
 * fetches the route for a travel mode ("driving", "walking", ...); getDirection turns the
 * document's steps into the ordered list of points to draw, each step's encoded polyline included.
 */
public class GMapV2Direction {

	private static final String DIRECTIONS_URL = "http://maps.googleapis.com/maps/api/directions/xml";

	public GMapV2Direction() {
	}

	/**
	 * Returns the parsed directions document, or null when the request or the parse fails.
	 */
	public Document getDocument(LatLng start, LatLng end, String mode) {
		String url = DIRECTIONS_URL + "?origin=" + start.latitude + ","
				+ start.longitude + "&destination=" + end.latitude + ","
				+ end.longitude + "&sensor=false&units=metric&mode=" + mode;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			DocumentBuilder builder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			Document doc = builder.parse(in);
			in.close();
			return doc;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}

	/**
	 * Start of the first step, then for every step its decoded polyline and its end. An empty list
	 * when the document has no steps (for example status ZERO_RESULTS).
	 */
	public ArrayList<LatLng> getDirection(Document doc) {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		NodeList steps = doc.getElementsByTagName("step");
		for (int i = 0; i < steps.getLength(); i++) {
			Element step = (Element) steps.item(i);
			if (i == 0) {
				LatLng start = getLocation(step, "start_location");
				if (start != null) {
					points.add(start);
				}
			}
			String encoded = getChildText(getChild(step, "polyline"), "points");
			if (encoded != null) {
				points.addAll(decodePoly(encoded));
			}
			LatLng end = getLocation(step, "end_location");
			if (end != null) {
				points.add(end);
			}
		}
		return points;
	}

	private LatLng getLocation(Element step, String name) {
		Element location = getChild(step, name);
		String lat = getChildText(location, "lat");
		String lng = getChildText(location, "lng");
		if (lat == null || lng == null) {
			return null;
		}
		return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
	}

	/** The first direct child element with this tag name, or null. */
	private Element getChild(Element parent, String name) {
		if (parent == null) {
			return null;
		}
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE
					&& name.equals(node.getNodeName())) {
				return (Element) node;
			}
		}
		return null;
	}

	private String getChildText(Element parent, String name) {
		Element child = getChild(parent, name);
		return child != null ? child.getTextContent().trim() : null;
	}

	/**
	 * Decodes an encoded polyline: each coordinate is a zig-zag signed delta in 1e-5 degrees,
	 * written in 5-bit chunks offset by 63, with bit 0x20 marking that another chunk follows.
	 */
	private ArrayList<LatLng> decodePoly(String encoded) {
		ArrayList<LatLng> poly = new ArrayList<LatLng>();
		int index = 0, len = encoded.length();
		int lat = 0, lng = 0;
		while (index < len) {
			int b, shift = 0, result = 0;
			do {
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20 && index < len);
			lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			shift = 0;
			result = 0;
			do {
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20 && index < len);
			lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			poly.add(new LatLng(lat / 1E5, lng / 1E5));
		}
		return poly;
	}
}
