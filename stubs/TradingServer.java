// Stand-in for the trading server, which can't be had here: it logs the users given on its command line in,
// answers the app's ping-pong with what is queued for them, and lets a person queue messages and end sessions.
// Run: java stubs/TradingServer.java [port] user:password …
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TradingServer {
	static Map<String, String> passwords = new HashMap<>();
	static Map<String, String> sessions = new HashMap<>();
	static Map<String, List<String>> queues = new HashMap<>();

	public static void main(String[] args) throws Exception {
		int port = 8080;
		for (String arg : args) {
			if (arg.contains(":")) {
				String[] user = arg.split(":", 2);
				passwords.put(user[0], user[1]);
				queues.put(user[0], new ArrayList<>());
			} else {
				port = Integer.parseInt(arg);
			}
		}
		// the default executor answers one request at a time, so the maps need no locks
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", TradingServer::handle);
		server.start();
		System.out.println("Trading server stand-in on http://localhost:" + port + "/ for " + passwords.keySet());
	}

	static void handle(HttpExchange exchange) throws java.io.IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestMethod().equals("POST") ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String user = query.getOrDefault("userid", "");
		String reply;
		switch (exchange.getRequestURI().getPath()) {
		case "/ReloginServlet":
			if (passwords.containsKey(user) && passwords.get(user).equals(query.get("password"))) {
				String session = UUID.randomUUID().toString();
				sessions.put(user, session);
				reply = "{\"userID\":" + quote(user) + ",\"userCode\":" + quote(user) + ",\"identifier\":\"1\",\"maxOrder\":\"1000\",\"FeedSessionID\":\"" + session
						+ "\",\"checkPriceLimit\":\"Y\",\"account\":" + quote(user) + ",\"versionDetails\":\"\",\"positionTitles\":\"\",\"customErrorMessage\":\"\",\"serverVersion\":\"1.0\"}";
			} else {
				reply = "{}";
			}
			break;
		case "/pingPong":
			if (sessions.containsKey(user) && sessions.get(user).equals(query.get("SESSION_ID"))) {
				reply = String.join("<>", queues.get(user));
				queues.get(user).clear();
			} else {
				reply = "ENDUP";
			}
			break;
		case "/send":
			reply = queues.containsKey(user) && queues.get(user).add(query.getOrDefault("msg", "")) ? "queued" : "unknown user";
			break;
		case "/expire":
			reply = sessions.remove(user) != null ? "expired" : "no session";
			break;
		default:
			reply = "not found";
		}
		System.out.println(exchange.getRequestURI() + " -> " + reply);
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(reply.equals("not found") ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static String quote(String value) {
		return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
