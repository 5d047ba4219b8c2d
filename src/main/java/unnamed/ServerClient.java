/*
 * Sends a POST body to a service over HTTP and keeps the reply in responseText or responseBytes
 * for the caller. syncWithServer loads the server host from the "basip" record store on first use
 * and tries it once. If that fails, it asks a fixed secondary host, on path "sip", for an OK and
 * possibly a new host, saves that host and retries the primary. request attaches session
 * statistics from Navigator.instance as headers, and it resets those statistics when the server
 * returns a different session id. Each call overwrites the reply fields, so a caller reads them
 * right after the call returns.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.rms.RecordStore;

public final class ServerClient {
	/**
	 * Returns true only for a 2xx reply read without an exception. The reply fields are reset
	 * first, so a failed call never leaves an earlier reply behind.
	 */
	private boolean request(boolean usePrimary, String path, String content, boolean isBinary) {
		HttpConnection connection = null;
		int fetchedBytes = 0;
		String httpAddress = null;
		String charset = null; 
		this.responseText = "";
		this.responseBytes = null;
		long startTime = System.currentTimeMillis();
		
		if(usePrimary) {
			httpAddress = serverHost;
		}
		else {
			// false selects the fixed secondary host, which syncWithServer uses only for the "sip"
			// lookup.
			httpAddress = "mobile.example";
		}
		
		String baseUrl = "http://" + httpAddress + "/Service/";
		
		// The Host header always names port 80, which matches the URL because it gives no port.
		String httpHost = httpAddress + ":80";
		
		try {
			byte[] bytes = null;
			String httpCharset = null;
			
			// UTF-8 is tried first. If getBytes throws, encodingSupported is cleared for every
			// later request and Accept-Charset shrinks to the platform encoding.
			if (Navigator.instance.encodingSupported) {
				try {
					bytes = content.getBytes("UTF-8");
					httpCharset = "UTF-8";
				}
				catch (Exception e) {
					Navigator.instance.encodingSupported = false;
					Navigator.instance.encodingList = Navigator.instance.encoding;
				}
			}
			
			if (!Navigator.instance.encodingSupported) {
				bytes = content.getBytes();
				httpCharset = Navigator.instance.encoding;
			}

			connection = (HttpConnection) Connector.open(baseUrl + path, Connector.READ_WRITE, true);
			
			connection.setRequestMethod(HttpConnection.POST);
			
			// Numeric screen keys are sent relative to base. With base 10, key "12" and count 3,
			// bdssc becomes "BASE=10,2=3". A non-numeric key is sent with index -1.
			int base = Navigator.instance.navigationCount;
			String deviatedScreenCountsStringHeader = "BASE=" + base;
			String header = deviatedScreenCountsStringHeader;

			Enumeration keys = Navigator.instance.screenCounts.keys();
			String key = null;
			
			while (keys.hasMoreElements()) {
				key = (String) keys.nextElement();
				String value = ((Integer) Navigator.instance.screenCounts.get(key)).toString();
				int index = -1;
				try {
					index = Integer.parseInt(key);
					index -= base;
				}
				catch (NumberFormatException nfe) {}
				deviatedScreenCountsStringHeader += "," + index + "=" + value;
			}
			
			// header still holds just "BASE=n", so boniac starts from that and not from the screen
			// counts.
			StringBuffer localVariablesBuffer = new StringBuffer(header);
			
			Enumeration pageKeys = Navigator.instance.keyToPage.keys();
			while (pageKeys.hasMoreElements()) {
				key = (String) pageKeys.nextElement();

				String page = (String) Navigator.instance.keyToPage.get(key);

				// Only pages that are non-empty and whose key has a known variable type are sent.
				if (page != null && page.length() > 0) {
					Integer type = (Integer) Navigator.instance.variableTypes.get(key);
					if (type != null) {
						this.appendParam(localVariablesBuffer, base, key, page, type.toString());
					}
				}
			}
			
			connection.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
			connection.setRequestProperty("Connection", "close");
			connection.setRequestProperty("Host", httpHost);
			connection.setRequestProperty("Cache-Control", "no-cache");

			connection.setRequestProperty("Content-Type", "application/octet-stream; charset=\"" + httpCharset
					+ "\"");
			connection.setRequestProperty("Accept-Charset", Navigator.instance.encodingList);

			// The length comes from the encoded bytes, which can exceed the character count for
			// UTF-8.
			connection.setRequestProperty("Content-Length", bytes.length + "");
			connection.setRequestProperty("bver", Navigator.instance.version);
			connection.setRequestProperty("blang", Navigator.instance.locale);
			long totalMemory = Runtime.getRuntime().totalMemory();
			connection.setRequestProperty("bTMem", totalMemory + "");
			long freeMemory = Runtime.getRuntime().freeMemory();
			connection.setRequestProperty("bFMem", freeMemory + "");
			connection.setRequestProperty("bssId", Navigator.instance.sessionId);
			
			Date currentDate = new Date();
			long seconds = (currentDate.getTime() - Navigator.instance.startTime);
			
			connection.setRequestProperty("bstime", seconds + "");
			connection.setRequestProperty("btssc", Navigator.instance.screenChanges + "");
			connection.setRequestProperty("bdssc", deviatedScreenCountsStringHeader);
			
			String iniac = localVariablesBuffer.toString();
			connection.setRequestProperty("boniac", iniac);
			
			if (Navigator.instance.phone != null && Navigator.instance.phone.length() > 0) {
				connection.setRequestProperty("bph", Navigator.instance.phone);
			}

			OutputStream outputStream = connection.openOutputStream();
			outputStream.write(bytes);
			outputStream.close();

			int code = connection.getResponseCode();
			String msg = connection.getResponseMessage();

			boolean okCode = code >= 200 && code <= 299;

			if (okCode) {
				String id = connection.getHeaderField("bssId");
				
				// An id that is null, one character long or the literal "null" is ignored.
				// Statistics are kept when the current id is the placeholder "?" or unchanged.
				if (id != null && id.length() > 1 && !id.equals("null")) {
					if (Navigator.instance.sessionId.equals("?") || Navigator.instance.sessionId.equals(id)) {
						
						;
					}
					else {
						// A new session id resets the session statistics.
						Navigator.instance.startTime = new Date().getTime();
						Navigator.instance.screenChanges = 0;
						Navigator.instance.variableTypes = new Hashtable();
						Navigator.instance.counters = new Hashtable();
						Navigator.instance.screenCounts = new Hashtable();
					}
					Navigator.instance.sessionId = id;
				}

				String contentType = connection.getHeaderField("Content-Type");				
				try {
					// A header of text/xml; charset="UTF-8" yields UTF-8 after the quotes become
					// spaces and are trimmed. A missing Content-Type throws inside the try, which
					// leaves charset null.
					int index = contentType.toLowerCase().indexOf("charset=");
					if (index != -1) {
						charset = contentType.substring(index + "charset=".length());
						charset = charset.replace('"', ' ').trim();
					}
				}
				catch (Exception e) {}

				int HTTPmax = -1;
				String contentLength = connection.getHeaderField("Content-Length");
				
				try {
					if (contentLength != null && contentLength.length() != 0) {
						HTTPmax = Integer.parseInt(contentLength);
					}
				}
				catch (NumberFormatException nf1) {
					HTTPmax = -1;
				}

				StringBuffer bufferResponse = null;
				// getLength gives -1 when the length is unknown, and a parseable Content-Length
				// header replaces it.
				int max = (int) connection.getLength();

				if (HTTPmax != -1 && max != HTTPmax) {
					max = HTTPmax;
				}

				InputStream responseInputStream = null;

				try {
					responseInputStream = connection.openInputStream();
					boolean specifiedCharset = (charset != null && charset.length() != 0 && !charset
							.equals("null"));

					// A given charset decodes the bytes, with or without a length.
					if (isBinary || specifiedCharset) {
						ByteArrayOutputStream received = new ByteArrayOutputStream();
						byte[] chunk = new byte[1024];
						try {
							int actual = 0;
							do {
								int wanted = chunk.length;
								// With a known length, the loop reads at most max bytes. For
								// example, max 2500 reads 1024, 1024 and 452, then wanted is 0 and
								// the loop ends. With max -1 it reads until read returns -1.
								if (max >= 0 && max - fetchedBytes < wanted) {
									wanted = max - fetchedBytes;
								}
								actual = wanted > 0 ? responseInputStream.read(chunk, 0, wanted) : 0;
								if (actual > 0) {
									received.write(chunk, 0, actual);
									fetchedBytes += actual;
								}
							}
							while (actual > 0);
						}
						finally {
							this.responseBytes = received.toByteArray();
						}
					}
					else {
						// The capacity is capped at 16000. Each byte becomes one char, and control
						// bytes below 32 are dropped except newline and tab.
						bufferResponse = new StringBuffer((max < 0 || max > 16000) ? 16000 : max);
						int current = -1;
						while ((current = responseInputStream.read()) != -1) {
							fetchedBytes++;
							if (current > 31 || current == '\n' || current=='\t') {
								bufferResponse.append((char) current);
							}
						}
					}
				}
				catch (Exception e) {
					// A cut reply fails the request, as the outer catch does.
					throw e;
				}
				finally {
					if (responseInputStream != null) {
						responseInputStream.close();
					}
				}

				// For text requests whose bytes were collected because a charset was named, the
				// bytes are decoded here. A charset that equals the platform encoding, or one the
				// platform rejects, falls back to the default decoding.
				if (!isBinary) {
					if (this.responseBytes == null) {
						this.responseText = bufferResponse.toString();
					}
					else {
						if (charset != null && !charset.equals(Navigator.instance.encoding) && charset.length() != 0
								&& !charset.equals("null")) {
							String full = charset;
							try {
								this.responseText = new String(this.responseBytes, 0, fetchedBytes, full);
							}
							catch (UnsupportedEncodingException ex) {
								this.responseText = new String(this.responseBytes, 0, fetchedBytes);
							}
						}
						else {
							this.responseText = new String(this.responseBytes, 0, fetchedBytes);
						}

						// Text callers then see only responseText.
						this.responseBytes = null;
					}
				}
			} // OK CODE
			else {
				return false;
			}
		}
		catch (Exception e) {
			this.responseText = "";
			this.responseBytes = null;
			return false;
		}
		finally {
			if (connection != null) {
				try {
					connection.close();
				}
				catch (Exception e1) {}
			}
		}
		return true;
	}

	/**
	 * Appends ",key.index=type/count". Key "a", page "15", base 10, type 2 and counter 4 give
	 * ",a.5=2/4". A missing counter sends 0, and a non-numeric page sends index -1.
	 */
	private static void appendParam(StringBuffer b, int base, String key, String page, String keyType) {
		int index = -1;
		try {
			index = Integer.parseInt(page);
			index -= base;
		}
		catch (NumberFormatException nfe) {}
		Integer c = (Integer) Navigator.instance.counters.get(key);
		String count = c == null ? "0" : c.toString();
		b.append(",").append(key).append(".").append(index).append("=").append(keyType).append("/").append(count);
	}

	public final boolean sync(String path, String content) {
		return syncWithServer(path, content, false);
	}

	public final boolean syncWithServer(String path, String content, boolean isBinary) {
		// Load the stored server address on first use.
		if (serverHost == null) {
			try {
				// The host is record 1, and the store is closed even if getRecord throws. A
				// missing store or a value shorter than 7 characters falls back to the default
				// host.
				RecordStore record = RecordStore.openRecordStore("basip", false);
				byte[] bs;
				try {
					bs = record.getRecord(1);
				}
				finally {
					record.closeRecordStore();
				}
				serverHost = new String(bs);
			}
			catch (Exception e) {}
			if (serverHost == null || serverHost.length() < 7) {
				serverHost = "203.0.113.7";
			}
		}
		
		boolean success = this.request(true, path, content, isBinary);

		if (!success) {

			success = retryRequest(false, "sip", Navigator.instance.version + '\u001E' + Navigator.instance.locale + '\u001E'
					+ Navigator.instance.phone, false, 2);	

			if (success) {
				// The lookup reply must start with an OK token, optionally followed by a new host
				// after the same separator.
				CharTokenizer tokenizer = new CharTokenizer(responseText, '\u001E');
				String clientInitString = tokenizer.nextToken();
				if(!clientInitString.startsWith("OK")) {
					this.responseText = "";
					this.responseBytes = null;
					return false;
				}
				
				String newHost = tokenizer.nextToken();
				// Server address changed?
				if (newHost != null && newHost.length() >= 7 && !newHost.equals(serverHost)) {
					
					serverHost = newHost;
					
					byte[] bytes = newHost.getBytes();

					try {
						// The store is deleted and recreated so the new host becomes record 1
						// again for the next start. Storage failures are ignored, and the new host
						// is still used for this run.
						RecordStore.deleteRecordStore("basip");
					}
					catch (Exception ex123) {}

					try {
						RecordStore recordStore = RecordStore.openRecordStore("basip", true);
						try {
							recordStore.addRecord(bytes, 0, bytes.length);
						}
						finally {
							recordStore.closeRecordStore();
						}
					}
					catch (Exception ex125) {}
				}

				// The primary is retried only after a successful lookup, again with up to three
				// attempts.
				success = retryRequest(true, path, content, isBinary, 2);
			}
		}
		
		if(!success) {
			this.responseText = "";
			this.responseBytes = null;	
		}
		return success;
	}

	/**
	 * nbrRetry counts extra attempts, so 2 allows at most three calls to request.
	 */
	private boolean retryRequest(boolean usePrimary, String path, String content, boolean isBinary, int nbrRetry) {

		boolean success;
		do {
			success = this.request(usePrimary, path, content, isBinary);
		}
		while (!success && nbrRetry-- > 0);
		return success;
	}

	/**
	 * The current host to which the client will be connecting. This is set
	 * to the stored address, to the hardcoded default, or by a server request.
	 */
	public static String serverHost = null;

	/**
	 * The text of the most recent response.
	 */
	public String responseText = "";

	/**
	 * If not <code>null</code>, this byte array contains the most recent
	 * response.
	 */
	public byte[] responseBytes = null;


}
