/*
 * Stand-in for the content service (the JAD's domain), on loopback only. It answers the app's
 * /mobile/*.xhtml requests from stubs/data/inbox.xml and from what it keeps per phone (the language
 * set by updateUserLang and the channel flags sent by subscribe), and serves the media files of
 * stubs/data/media. Each request is printed and kept in requests.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class ContentServer {
	/** Every request seen, as "path?query". */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private final File data;
	private final String base;
	private final Map<String, String> languages = new HashMap<String, String>();
	private final Map<String, Map<String, String>> flags = new HashMap<String, Map<String, String>>();
	private final HttpServer server;

	/** Serves http://127.0.0.1:port/context from the data folder. */
	public ContentServer(File data, int port, String context) throws IOException {
		this.data = data;
		this.base = "http://127.0.0.1:" + port + context;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(context + "/", exchange -> {
			try {
				handle(exchange, exchange.getRequestURI().getPath().substring(context.length()));
			} catch (Exception e) {
				e.printStackTrace();
				reply(exchange, 500, "text/plain", e.toString().getBytes("UTF-8"));
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange, String path) throws Exception {
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(path + (null == query ? "" : "?" + query));
		System.out.println("[content] " + path + (null == query ? "" : "?" + query));
		Map<String, String> params = parse(query);
		String phone = params.remove("phone");
		String text;
		if (path.startsWith("/media/")) {
			File file = new File(data, "media/" + new File(path).getName());
			if (!file.isFile()) {
				reply(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
			} else {
				reply(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
			}
			return;
		} else if (path.equals("/mobile/inbox.xhtml")) {
			text = inbox(phone);
		} else if (path.equals("/mobile/update.xhtml")) {
			Element root = load().getDocumentElement();
			String version = params.get("version");
			int code = below(version, root.getAttribute("minVersion")) ? 2
					: below(version, root.getAttribute("latestVersion")) ? 1 : 0;
			text = code + " " + base + "/media/" + root.getAttribute("updateFile");
		} else if (path.equals("/mobile/subscribe.xhtml")) {
			synchronized (flags) {
				if (!flags.containsKey(phone)) {
					flags.put(phone, new HashMap<String, String>());
				}
				flags.get(phone).putAll(params);
			}
			text = "OK";
		} else if (path.equals("/mobile/updateUserLang.xhtml")) {
			String lang = params.get("lang");
			if (("," + load().getDocumentElement().getAttribute("languages") + ",").contains("," + lang + ",")) {
				synchronized (languages) {
					languages.put(phone, lang);
				}
				text = "OK";
			} else {
				text = "Unknown language " + lang;
			}
		} else if (path.equals("/mobile/downloaded.xhtml")) {
			text = "OK";
		} else {
			reply(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
			return;
		}
		reply(exchange, 200, "text/plain; charset=UTF-8", text.getBytes("UTF-8"));
	}

	/** The channels of the data file, with this phone's language and channel flags. */
	private String inbox(String phone) throws Exception {
		Document doc = load();
		Element root = doc.getDocumentElement();
		synchronized (languages) {
			if (languages.containsKey(phone)) {
				root.setAttribute("lang", languages.get(phone));
			}
		}
		root.removeAttribute("minVersion");
		root.removeAttribute("latestVersion");
		root.removeAttribute("updateFile");
		root.removeAttribute("languages");
		NodeList channels = root.getElementsByTagName("channel");
		for (int i = 0; i < channels.getLength(); i++) {
			Element channel = (Element) channels.item(i);
			synchronized (flags) {
				String flag = flags.containsKey(phone) ? flags.get(phone).get(channel.getAttribute("id")) : null;
				if (null != flag) {
					channel.setAttribute("parental", flag);
				}
			}
		}
		NodeList entries = root.getElementsByTagName("entry");
		for (int i = 0; i < entries.getLength(); i++) {
			Element entry = (Element) entries.item(i);
			String file = entry.getAttribute("file");
			entry.removeAttribute("file");
			entry.setAttribute("size", String.valueOf(new File(data, "media/" + file).length()));
			entry.setAttribute("streamingUrl", base + "/media/" + file);
			entry.setAttribute("downloadUrl", base + "/media/" + file);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
		return out.toString("UTF-8");
	}

	private Document load() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(data, "inbox.xml"));
	}

	/** Whether dotted version a is below b, compared number by number. */
	static boolean below(String a, String b) {
		String[] x = (null == a ? "" : a).split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
			if (p != q) {
				return p < q;
			}
		}
		return false;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static Map<String, String> parse(String query) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (null != query) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (0 < eq) {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
