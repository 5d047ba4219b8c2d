/*
 * Stand-in for the ad service that ServerClient posts to (http://<basip>/Service/<path>, the body's
 * fields joined by \u001e), on loopback only. It answers from stubs/data/ads.properties: sgetds gives
 * the ticker, the ad keys and the page definitions, sgetpublicimage the PNG of an image id, sdoaction
 * records the answer and gives the next page (none at the end), sexit and sip reply OK. Each request
 * is printed and kept in requests.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class AdServer {
	/** Every request seen, as "path" and the body's fields after the four that identify the phone. */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private final File data;
	private final HttpServer server;
	/** This server's address, as basip holds it. */
	public final String address;

	public AdServer(File data, int port) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		address = "127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/Service/", exchange -> {
			try {
				handle(exchange, exchange.getRequestURI().getPath().substring("/Service/".length()));
			} catch (Exception e) {
				// Any other status than 2xx would send ServerClient to its fixed fallback host.
				e.printStackTrace();
				ContentServer.reply(exchange, 200, "text/plain; charset=UTF-8", ("ERR " + e).getBytes("UTF-8"));
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange, String path) throws Exception {
		String[] fields = read(exchange.getRequestBody()).split("\u001e", -1);
		StringBuilder seen = new StringBuilder(path);
		for (int i = 4; i < fields.length; i++) {
			seen.append(' ').append(fields[i]);
		}
		requests.add(seen.toString());
		System.out.println("[ads] " + seen);
		Properties ads = new Properties();
		InputStream in = new FileInputStream(new File(data, "ads.properties"));
		try {
			ads.load(in);
		} finally {
			in.close();
		}
		StringBuilder text = new StringBuilder("OK");
		if (path.equals("sgetds")) {
			StringBuilder keys = new StringBuilder();
			StringBuilder pages = new StringBuilder();
			for (String name : ads.stringPropertyNames()) {
				if (name.startsWith("key.")) {
					keys.append(0 < keys.length() ? "\u001f" : "").append(name.substring(4)).append('\u001f')
							.append(ads.getProperty(name));
				} else if (name.startsWith("page.")) {
					pages.append('\u001e').append(page(ads, name.substring(5)));
				}
			}
			text.append('\u001e').append(ads.getProperty("ticker", "=")).append('\u001e').append(keys).append(pages);
		} else if (path.equals("sgetpublicimage")) {
			String file = ads.getProperty("image." + fields[6]);
			byte[] png = null == file ? new byte[0] : Files.readAllBytes(new File(data, file).toPath());
			ContentServer.reply(exchange, 200, "image/png", png);
			return;
		} else if (path.equals("sdoaction")) {
			text.append('\u001e').append(ads.getProperty("next." + fields[4], "")).append("\u001e=\u001e");
		} else if (path.equals("sip")) {
			text.append('\u001e').append(address);
		}
		ContentServer.reply(exchange, 200, "text/plain; charset=UTF-8", text.toString().getBytes("UTF-8"));
	}

	/** key, title, kind, image id, unused and body, separated by \u001f. */
	private static String page(Properties ads, String key) {
		return key + '\u001f' + ads.getProperty("page." + key).replace('|', '\u001f');
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n; 0 < (n = in.read(chunk));) {
			bytes.write(chunk, 0, n);
		}
		return bytes.toString("UTF-8");
	}
}
