// Stand-in for Discord's webhook endpoint, which can't be had here: plain Java on the JDK alone.
// Run it with: java stubs/webhook/WebhookServer.java <port>
// It listens on 127.0.0.1 and takes POST /api/webhooks/<id>/<token> with a JSON message: one
// whose content is empty or missing gets 400; any other is posted to the channel, that is printed
// as "<username>: <content>", and answered with 204. Another path gets 404.
package webhook;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebhookServer {
	/** The channel: the string fields of each message posted, oldest first. */
	public static final List<Map<String, String>> channel = new CopyOnWriteArrayList<>();
	private static final Pattern PATH = Pattern.compile("/api/webhooks/[^/]+/[^/]+/?");
	private static final Pattern FIELD = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
	private static final Pattern ESCAPE = Pattern.compile("\\\\(u[0-9a-fA-F]{4}|.)");

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("Webhook stand-in: http://127.0.0.1:" + server.getAddress().getPort() + "/api/webhooks/<id>/<token>");
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", WebhookServer::handle);
		server.start();
		return server;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try (exchange) {
			// Any id and token pass here, unlike Discord, which answers 404 Unknown Webhook for
			// one it doesn't know.
			if (!PATH.matcher(exchange.getRequestURI().getPath()).matches()) {
				answer(exchange, 404, "{\"message\": \"Unknown Webhook\", \"code\": 10015}");
				return;
			}
			Map<String, String> message;
			try (InputStream in = exchange.getRequestBody()) {
				message = parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
			String content = message.getOrDefault("content", "");
			// An embeds-only message also gets 400 here, while Discord accepts it.
			if (content.isEmpty()) {
				answer(exchange, 400, "{\"message\": \"Cannot send an empty message\", \"code\": 50006}");
				return;
			}
			channel.add(message);
			System.out.println(message.getOrDefault("username", "") + ": " + content);
			// Always 204, even with ?wait=true, where Discord answers 200 with the created
			// message.
			exchange.sendResponseHeaders(204, -1);
		}
	}

	/** Reads the string fields of a flat JSON object. */
	static Map<String, String> parse(String json) {
		Map<String, String> fields = new HashMap<>();
		Matcher field = FIELD.matcher(json);
		while (field.find()) {
			fields.put(unescape(field.group(1)), unescape(field.group(2)));
		}
		return fields;
	}

	private static String unescape(String text) {
		return ESCAPE.matcher(text).replaceAll(escape -> {
			String code = escape.group(1);
			switch (code.charAt(0)) {
				case 'u': return Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(code.substring(1), 16)));
				case 'n': return "\n";
				case 't': return "\t";
				case 'r': return "\r";
				case 'b': return "\b";
				case 'f': return "\f";
				default: return Matcher.quoteReplacement(code);
			}
		});
	}

	private static void answer(HttpExchange exchange, int status, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
