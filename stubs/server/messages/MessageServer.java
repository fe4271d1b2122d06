/*
 * Stand-in for the message server that Main.startGatherProcess asks. It answers GET /android.php
 * on 127.0.0.1 with the "message|url" text it is given when started:
 *   java stubs/server/messages/MessageServer.java 8090 "Hello|http://example.org/x"
 */
package messages;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class MessageServer {
	public static HttpServer start(int port, String answer) throws IOException {
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/android.php", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1]);
		System.out.println("Answering http://127.0.0.1:" + args[0] + "/android.php with " + args[1]);
	}
}
