package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;

public final class HttpFetcher {

	public static final byte[] buffer = new byte[1024];

	public static final AppCommand generalError = new AppCommand("", Command.OK, 1);

	public static final AppCommand securityError = new AppCommand("", Command.OK, 1);

	public static CommandListener2 commandListener = null;

	public static Screen screen = new Screen();

	private HttpFetcher() {
	}

	/**
	 * Blocks the calling thread until the whole body is read. The listener gets the UTF-8 body, or
	 * null when no connection or stream opens. If an exception is thrown, the listener is not
	 * called; commandListener, if set, gets securityError or generalError instead. The stream and
	 * the connection are closed either way.
	 */
	public static void httpGet(StringBuffer url, ResponseListener listener) {
		String urlStr = url.toString();
		System.out.println(urlStr);
		HttpConnection connection = null;
		InputStream content = null;
		try {
			if (null == (connection = ((HttpConnection) (Connector.open(urlStr))))) {
				if (null != listener) {
					listener.onResponse(null);
				}
				return;
			}
			connection.setRequestMethod("GET");
			if (null == (content = connection.openInputStream())) {
				connection.close();
				connection = null;
				if (null != listener) {
					listener.onResponse(null);
				}
				return;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int bytesRead = 0;
			while (true) {
				bytesRead = content.read(buffer);
				// Only a negative count ends the loop; a zero-byte read just reads again.
				if (0 > bytesRead) {
					break;
				}
				baos.write(buffer, 0, bytesRead);
			}
			content.close();
			content = null;
			connection.close();
			connection = null;
			baos.close();
			String respond = new String(baos.toByteArray(), "UTF-8");

			System.out.println(respond);
			System.out.flush();
			if (null != listener) {
				listener.onResponse(respond);
			}
		} catch (SecurityException se) {
			se.printStackTrace();
			if (null != commandListener) {
				commandListener.commandAction(securityError, screen);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (null != commandListener) {
				commandListener.commandAction(generalError, screen);
			}
		} finally {
			try { if (null != content) content.close(); } catch (Exception e) {}
			try { if (null != connection) connection.close(); } catch (Exception e) {}
		}
	}

}
