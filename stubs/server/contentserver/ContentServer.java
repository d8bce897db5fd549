/*
 * Stand-in for the app's content servers (config, MD5, APKs, icons), which can't be had here:
 * a small HTTP server on this machine's loopback that serves the files of one folder to any host
 * name, by the request's path. Clients reach it through the JVM's proxy settings (useAsProxy).
 * It answers a Range request with 206, a missing file with 404, and keeps each request's path
 * and Range header in requests. HTTPS is served too: the HTTPS proxy setting points at a tunnel
 * that takes CONNECT to a TLS server of the same files, whose certificate is the build's
 * target/content-server.p12 (made by keytool), and the JVM's HTTPS clients trust it. Its TLS is
 * Conscrypt's, the provider that Robolectric puts first in a test, so that it works whether it is
 * started before the tests or inside one.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.conscrypt.Conscrypt;

public final class ContentServer implements AutoCloseable {

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	public final List<String> requests = new CopyOnWriteArrayList<>();
	private final File root;
	private final HttpServer server;
	private final HttpsServer secure;
	private final ServerSocket tunnel;
	private final SSLContext tls;
	private final ExecutorService threads = Executors.newCachedThreadPool();

	public ContentServer(File root) throws IOException {
		this.root = root.getCanonicalFile();
		InetAddress loopback = InetAddress.getLoopbackAddress();
		server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		server.createContext("/", this::serve);
		server.setExecutor(threads);
		server.start();
		tls = tlsContext(new File("target/content-server.p12"), "content".toCharArray());
		secure = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls));
		secure.createContext("/", this::serve);
		secure.setExecutor(threads);
		secure.start();
		tunnel = new ServerSocket(0, 0, loopback);
		threads.execute(this::acceptTunnels);
	}

	private static SSLContext tlsContext(File keyStoreFile, char[] password) throws IOException {
		try (InputStream in = Files.newInputStream(keyStoreFile.toPath())) {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(in, password);
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(keyStore, password);
			TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trust.init(keyStore);
			SSLContext context = SSLContext.getInstance("TLS", Conscrypt.newProvider());
			context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	private void acceptTunnels() {
		while (!tunnel.isClosed()) {
			try {
				Socket client = tunnel.accept();
				threads.execute(() -> relay(client));
			} catch (IOException closed) {
				return;
			}
		}
	}

	/** Answers a CONNECT request, then relays its bytes both ways to the TLS server. */
	private void relay(Socket client) {
		try (Socket upstream = new Socket(secure.getAddress().getAddress(), secure.getAddress().getPort());
				Socket downstream = client) {
			InputStream in = downstream.getInputStream();
			int matched = 0;
			while (matched < 4) {
				int c = in.read();
				if (c < 0) {
					return;
				}
				matched = c == "\r\n\r\n".charAt(matched) ? matched + 1 : (c == '\r' ? 1 : 0);
			}
			downstream.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
					.getBytes(StandardCharsets.US_ASCII));
			threads.execute(() -> {
				try {
					in.transferTo(upstream.getOutputStream());
					upstream.shutdownOutput();
				} catch (IOException closed) {
					// the other direction ends the relay
				}
			});
			upstream.getInputStream().transferTo(downstream.getOutputStream());
		} catch (IOException closed) {
			// a client or the TLS server went away
		}
	}

	/** Points the JVM's HTTP proxy settings at this server, so every host name reaches it. */
	public ContentServer useAsProxy() {
		System.setProperty("http.proxyHost", server.getAddress().getAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		System.setProperty("https.proxyHost", tunnel.getInetAddress().getHostAddress());
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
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
		secure.stop(0);
		try {
			tunnel.close();
		} catch (IOException ignored) {
			// already closed
		}
		threads.shutdownNow();
	}
}
