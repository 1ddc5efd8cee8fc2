// Stand-in for the public profile lookup service: GET <any path>/<name> answers {"id":"<32 hex digits>"}
// for a name in the accounts file, and 204 with no body for any other name.
package standin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import com.sun.net.httpserver.HttpServer;

public class ProfileService {

	static void start(Map<String, UUID> accounts, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			UUID uuid = accounts.get(path.substring(path.lastIndexOf('/') + 1).toLowerCase());
			if (uuid == null) {
				exchange.sendResponseHeaders(204, -1);
			} else {
				byte[] body = ("{\"id\":\"" + uuid.toString().replace("-", "") + "\"}").getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
	}
}
