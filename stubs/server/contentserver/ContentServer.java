/*
 * Stand-in for the app's content server and the directions service, which cannot be had here.
 * It serves the files of one folder by request path (routes/, preview_route_static/, guideaudio/,
 * guidephoto/, guidephotomini/ ...), answers 404 for a missing file, appends each logger call
 * (errorlogger.php, accesslogger.php, sqllogger.php) with its decoded msg to <folder>/logger.log
 * and prints it, and answers a directions request (/maps/api/directions/xml) with a plain walking
 * route from the request's own origin to its destination: along the origin's latitude, then
 * along the destination's longitude.
 *
 * The app reaches it as its HTTP proxy: java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 * Run: java stubs/server/contentserver/ContentServer.java <folder> <port>
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ContentServer {
	private static final String[] LOGGERS = {"errorlogger.php", "accesslogger.php", "sqllogger.php"};

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("serving " + args[0] + " on 127.0.0.1:" + server.getAddress().getPort());
	}

	/** Starts serving folder on 127.0.0.1:port (0 takes a free port). */
	public static HttpServer start(File folder, int port) throws IOException {
		File root = folder.getCanonicalFile();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				answer(root, exchange);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static void answer(File root, HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		for (String logger : LOGGERS) {
			if (name.equals(logger)) {
				String line = logger + ": " + query(exchange, "msg");
				System.out.println(line);
				synchronized (ContentServer.class) {
					try (FileWriter log = new FileWriter(new File(root, "logger.log"), StandardCharsets.UTF_8, true)) {
						log.write(line + "\n");
					}
				}
				send(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		if (path.endsWith("/maps/api/directions/xml")) {
			send(exchange, 200, directions(query(exchange, "origin"), query(exchange, "destination")));
			return;
		}
		File file = new File(root, path).getCanonicalFile();
		if (file.isFile() && file.getPath().startsWith(root.getPath() + File.separator))
			send(exchange, 200, Files.readAllBytes(file.toPath()));
		else
			send(exchange, 404, ("not found: " + path).getBytes(StandardCharsets.UTF_8));
	}

	private static String query(HttpExchange exchange, String key) {
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(key + "="))
					return URLDecoder.decode(pair.substring(key.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return "";
	}

	// origin and destination are "lat,lng"; the route turns once, at the origin's latitude and the
	// destination's longitude
	private static byte[] directions(String origin, String destination) {
		String[] from = origin.split(",");
		String[] to = destination.split(",");
		String corner = location(from[0], to[1]);
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse><status>OK</status><route><leg>"
				+ "<step><start_location>" + location(from[0], from[1]) + "</start_location>"
				+ "<end_location>" + corner + "</end_location></step>"
				+ "<step><start_location>" + corner + "</start_location>"
				+ "<end_location>" + location(to[0], to[1]) + "</end_location></step>"
				+ "</leg></route></DirectionsResponse>\n";
		return xml.getBytes(StandardCharsets.UTF_8);
	}

	private static String location(String lat, String lng) {
		return "<lat>" + lat.trim() + "</lat><lng>" + lng.trim() + "</lng>";
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
