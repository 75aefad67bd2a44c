package com.dordetra.audioguide;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

// маршрут между двумя точками от сервиса направлений (XML)
public class GMapV2GetRouteDirection {

	public static final String URLDirections = "http://maps.googleapis.com/maps/api/directions/xml";

	/**
	 * Asks the directions service for a route from start to end in the given mode ("walking") and
	 * returns its answer as a Document, or null when the service can't be reached or answers
	 * something else than XML.
	 */
	public Document getDocument(LatLng start, LatLng end, String mode) {
		String url = URLDirections + "?origin=" + start.latitude + "," + start.longitude
				+ "&destination=" + end.latitude + "," + end.longitude
				+ "&sensor=false&units=metric&mode=" + mode;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = connection.getInputStream();
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			Log.e("GMapV2GetRouteDirection", url + ": " + e);
			return null;
		}
	}

	/**
	 * The route's points in order: the start of each step, then the end of the last step. No
	 * answer, or an answer without steps, gives no points.
	 */
	public ArrayList<LatLng> getDirection(Document doc) {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		if (doc == null)
			return points;
		NodeList steps = doc.getElementsByTagName("step");
		for (int i = 0; i < steps.getLength(); i++) {
			Element step = (Element) steps.item(i);
			points.add(location(step, "start_location"));
			if (i == steps.getLength() - 1)
				points.add(location(step, "end_location"));
		}
		return points;
	}

	private static LatLng location(Element step, String name) {
		Element location = (Element) step.getElementsByTagName(name).item(0);
		return new LatLng(Double.parseDouble(location.getElementsByTagName("lat").item(0).getTextContent()),
				Double.parseDouble(location.getElementsByTagName("lng").item(0).getTextContent()));
	}
}
