package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Ticker;

public final class ServerClient2 {

	// for synchronizing access to the server
	public static Integer lock = new Integer(0);

	public static Image loadImage(String urlId) {
		Image image = null;
		synchronized (lock) {
			StringBuffer instr = new StringBuffer(200);
			instr.append(Navigator.instance.version);
			instr.append('\u001e');
			instr.append(Navigator.instance.locale);
			instr.append('\u001e');
			instr.append(Navigator.instance.phone);
			instr.append('\u001e');
			instr.append(Navigator.instance.brandId);
			instr.append('\u001e');
			instr.append(PlaceholderCanvas.getScreenWidth());
			instr.append('\u001e');
			instr.append(PlaceholderCanvas.getScreenHeight());
			instr.append('\u001e');
			instr.append(urlId);
			instr.append('\u001e');
			instr.append("EOD");
			ServerClient sc = new ServerClient();
			sc.syncWithServer("sgetpublicimage", instr.toString(), true);
			try {
				image = Image.createImage(sc.responseBytes, 0, sc.responseBytes.length);
			} catch (Exception e) {
			}
			sc.responseBytes = null;
		}
		return image;
	}

	public final boolean sendAction(String action, StringBuffer data) {
		boolean result = false;
		synchronized (lock) {
			String pageKey = null;
			ServerClient sc = new ServerClient();
			try {
				StringBuffer instr = new StringBuffer(100 + data.length());
				instr.append(Navigator.instance.version);
				instr.append('\u001e');
				instr.append(Navigator.instance.locale);
				instr.append('\u001e');
				instr.append(Navigator.instance.phone);
				instr.append('\u001e');
				instr.append(Navigator.instance.brandId);
				instr.append('\u001e');
				instr.append(data);
				sc.sync("sdoaction", instr.toString());
				CharTokenizer ct = new CharTokenizer(sc.responseText, '\u001e');
				String status = ct.nextToken();
				if (status.startsWith("OK")) {
					pageKey = ct.nextToken();
					parseResponse(ct, '\u001f');
					result = true;
				}
			} catch (Exception e) {
			}
			if (action.equals("9")) {
				if ((null == pageKey) || (!Navigator.instance.pageDefinitions.containsKey(pageKey))) {
					Navigator.instance.finishNavigation();
				} else {
					Navigator.instance.showPage(pageKey);
				}
			}
		}
		return result;
	}

	public static void sendExit() {
		StringBuffer instr = new StringBuffer(200);
		instr.append(Navigator.instance.version);
		instr.append('\u001e');
		instr.append(Navigator.instance.locale);
		instr.append('\u001e');
		instr.append(Navigator.instance.phone);
		instr.append('\u001e');
		instr.append(Navigator.instance.brandId);
		instr.append('\u001e');
		instr.append("0");
		instr.append('\u001e');
		instr.append("EOD");
		ServerClient sc = new ServerClient();
		sc.sync("sexit", instr.toString());
	}

	public final boolean loadData() {
		synchronized (lock) {
			ServerClient sc = new ServerClient();
			StringBuffer instr = new StringBuffer(200);
			instr.append(Navigator.instance.version);
			instr.append('\u001e');
			instr.append(Navigator.instance.locale);
			instr.append('\u001e');
			instr.append(Navigator.instance.phone);
			instr.append('\u001e');
			instr.append(Navigator.instance.brandId);
			instr.append('\u001e');
			instr.append("EOD");
			sc.sync("sgetds", instr.toString());
			CharTokenizer ct = new CharTokenizer(sc.responseText, '\u001e');
			String status = ct.nextToken();
			if (!status.startsWith("OK")) {
				return false;
			}
			try {
				parseResponse(ct, '\u001f');
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}

	private static void parseResponse(CharTokenizer ct, char fieldSeparator) {
		String token = ct.nextToken();
		if (!token.equals("=")) {
			if (null == Navigator.instance.ticker) {
				if (0 != token.length()) {
					Navigator.instance.ticker = new Ticker(token);
				}
			} else {
				if (0 == token.length()) {
					Navigator.instance.ticker = null;
				} else {
					Navigator.instance.ticker.setString(token.trim());
				}
			}
			if (Navigator.instance.currentScreen != null) {
				Navigator.instance.currentScreen.setTicker(Navigator.instance.ticker);
			}
		}
		token = ct.nextToken();
		CharTokenizer pageDefs = new CharTokenizer(token, fieldSeparator);
		String key;
		while ((null != (key = pageDefs.nextToken())) && (null != (token = pageDefs.nextToken()))) {
			if (key.length() > 3) {
				String k = key.substring(0, 3);
				Navigator.instance.keyToPage.put(k, token);
				token = key.substring(3);
				Navigator.instance.pageCache.put(k, token);
			} else {
				Navigator.instance.keyToPage.put(key, token);
			}
		}
		while ((null != (token = ct.nextToken())) && (5 < token.length())) {
			CharTokenizer fct = new CharTokenizer(token, fieldSeparator);
			key = fct.nextToken().trim();
			try {
				int navCount = Integer.parseInt(key);
				if ((0 == Navigator.instance.navigationCount) || (Navigator.instance.navigationCount > navCount)) {
					Navigator.instance.navigationCount = navCount;
				}
			} catch (NumberFormatException e) {
			}
			String[] vector = new String[5];
			int nVal = 0;
			while (nVal < (vector.length - 1)) {
				vector[nVal] = fct.nextToken();
				nVal = nVal + 1;
			}
			vector[nVal] = fct.rest().replace(fieldSeparator, '\u001f');
			Navigator.instance.pageDefinitions.put(key, vector);

			if (vector[1].equals("0")) {
				StringBuffer tail = new StringBuffer();
				tail.append(vector[2]);
				tail.append('\u000b');
				String h = tail.toString();
				int pos = h.indexOf('\u000b');
				h = h.substring(0, pos);
				if ((h.length() > 0)
						&& (!h.equals("0"))
						&& (!Navigator.instance.imageCache.containsKey(h))
						&& (!Navigator.instance.pendingImages.contains(h))) {
					Navigator.instance.pendingImages.addElement(h);
				}
			}
		}
	}
}
