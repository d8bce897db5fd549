/*
 * Stand-in for the app's content servers (config, MD5, APKs, icons), which can't be had here:
 * a small HTTP server on this machine's loopback that serves the files of one folder to any host
 * name, by the request's path. Clients reach it through the JVM's proxy settings (useAsProxy).
 * It answers a Range request with 206, a missing file with 404, and keeps each request's path
 * and Range header in requests.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContentServer implements AutoCloseable {

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	public final List<String> requests = new CopyOnWriteArrayList<>();
	private final File root;
	private final HttpServer server;

	public ContentServer(File root) throws IOException {
		this.root = root.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** Points the JVM's HTTP proxy settings at this server, so every host name reaches it. */
	public ContentServer useAsProxy() {
		System.setProperty("http.proxyHost", server.getAddress().getAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String range = exchange.getRequestHeaders().getFirst("Range");
		requests.add(range == null ? path : path + " " + range);
		File file = new File(root, path).getCanonicalFile();
		if (!file.isFile() || !file.getPath().startsWith(root.getPath() + File.separator)) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] data = Files.readAllBytes(file.toPath());
		int start = 0;
		int end = data.length - 1;
		int status = 200;
		Matcher matcher = range == null ? null : RANGE.matcher(range);
		if (matcher != null && matcher.matches()) {
			start = Integer.parseInt(matcher.group(1));
			if (!matcher.group(2).isEmpty()) {
				end = Math.min(end, Integer.parseInt(matcher.group(2)));
			}
			status = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
		}
		int length = Math.max(0, end - start + 1);
		exchange.sendResponseHeaders(status, length == 0 ? -1 : length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data, start, length);
		}
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
