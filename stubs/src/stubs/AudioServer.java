/*
 * Stand-in for the app's audio server (AppConfig.serverUrl): a plain HTTP file server, not the
 * real one. It serves a folder: GET /english/<set><t>/unit<u>.mp3 is the file at that path under
 * the folder. Answers carry Content-Length and are never chunked; "RANGE: bytes=N-" is answered
 * 206 with the rest of the file (Content-Length 0 when nothing is left); a missing file is 404.
 *
 * Run:   java stubs/src/stubs/AudioServer.java <folder> [port]   (prints the URL it listens on)
 * Tests: AudioServer s = new AudioServer(); int port = s.start(folder, 0); ... s.stop();
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AudioServer {

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

	private HttpServer server;

	private ExecutorService executor;

	private File root;

	/** Starts serving the folder on the port (0 picks a free one); returns the port. */
	public int start(File folder, int port) throws IOException {
		root = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			File file = new File(root, path);
			if (path.contains("..") || !file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			long length = file.length();
			long offset = 0;
			int code = 200;
			String range = exchange.getRequestHeaders().getFirst("RANGE");
			if (range != null) {
				Matcher m = RANGE.matcher(range.trim());
				if (m.matches()) {
					offset = Math.min(Long.parseLong(m.group(1)), length);
					code = 206;
				}
			}
			long count = length - offset;
			exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
			if (code == 206 && count > 0) {
				exchange.getResponseHeaders().set("Content-Range",
						"bytes " + offset + "-" + (length - 1) + "/" + length);
			}
			// -1 sends "Content-Length: 0" (0 would mean chunked)
			exchange.sendResponseHeaders(code, count == 0 ? -1 : count);
			if (count > 0) {
				try (RandomAccessFile in = new RandomAccessFile(file, "r");
						OutputStream out = exchange.getResponseBody()) {
					in.seek(offset);
					byte[] buffer = new byte[64 * 1024];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				}
			}
		} finally {
			exchange.close();
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: java stubs/src/stubs/AudioServer.java <folder> [port]");
			System.exit(2);
		}
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
		int bound = new AudioServer().start(new File(args[0]), port);
		System.out.println("serving " + new File(args[0]).getAbsolutePath() + " at http://127.0.0.1:" + bound);
	}
}
