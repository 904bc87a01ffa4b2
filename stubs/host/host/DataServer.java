package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;

/**
 * Stand-in for the app's data server, which can't be had here: serves the files of stubs/data as
 * they are (collections.xml, recent.xml, sets/<setid>.xml and the photos) on 127.0.0.1 at the
 * port of the app's datarooturl. The query string is ignored. Photos go out as
 * application/octet-stream, which the JVM's URL.getContent() hands back as a stream, as a phone
 * does.
 */
public final class DataServer implements HttpHandler {
	private final File root;

	private DataServer(File root) {
		this.root = root;
	}

	/**
	 * Starts the server for the given datarooturl, unless one already answers at its port.
	 */
	public static void start(String dataRootUrl) throws IOException {
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", new URL(dataRootUrl).getPort()), 0);
		} catch (BindException alreadyRunning) {
			return;
		}
		server.createContext("/", new DataServer(new File("stubs/data")));
		server.start();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		File file = new File(root, exchange.getRequestURI().getPath());
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		exchange.getResponseHeaders().set("Content-Type",
				file.getName().endsWith(".xml") ? "text/xml" : "application/octet-stream");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
