package unnamed;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

/**
 * The ad manager. It loads the ad pages from the ad service, shows the page that an ad key leads
 * to, sends each answer back, and runs the task that the ad interrupted once the pages end.
 * ServerClient and ServerClient2 read and write its state through instance.
 */
public final class Navigator {
	public static Navigator instance;

	/** The ad page shown, or null. */
	public Displayable2 currentScreen = null;

	public boolean encodingSupported = true;
	public String encoding = "ISO-8859-1";
	public String encodingList = "UTF-8," + encoding;

	/** Identification sent with each request: version, language, phone and brand. */
	public String version;
	public String locale;
	public String phone;
	public String brandId;

	/** The session id; "?" until the server gives one. */
	public String sessionId = "?";

	public long startTime = new Date().getTime();
	public int screenChanges = 0;
	public int navigationCount = 0;
	public Hashtable screenCounts = new Hashtable();
	public Hashtable counters = new Hashtable();
	public Hashtable variableTypes = new Hashtable();

	/** Ad key to page key. */
	public Hashtable keyToPage = new Hashtable();
	public Hashtable pageCache = new Hashtable();
	/** Page key to the five strings of its definition. */
	public Hashtable pageDefinitions = new Hashtable();
	/** Image id to image. */
	public Hashtable imageCache = new Hashtable();
	public Vector pendingImages = new Vector();
	public Ticker ticker = null;

	/** Runs when the pages end. */
	private Runnable task = null;

	public Navigator(MIDlet midlet, String brandId, String appVersion, String unused,
			String localeId, String phone, String greeting) {
		instance = this;
		version = appVersion;
		locale = localeId;
		this.phone = phone;
		this.brandId = brandId;
	}

	/**
	 * Loads the ad pages and their images; returns whether the data loaded.
	 */
	public final boolean init() {
		boolean loaded = new ServerClient2().loadData();
		for (int i = 0; i < pendingImages.size(); ++i) {
			String imageId = (String)pendingImages.elementAt(i);
			Image image = ServerClient2.loadImage(imageId);
			if (null != image) {
				imageCache.put(imageId, image);
			}
		}
		pendingImages.removeAllElements();
		return loaded;
	}

	public final void incrementCounter(String key) {
		Integer count = (Integer)counters.get(key);
		counters.put(key, new Integer(null == count ? 1 : count.intValue() + 1));
	}

	/**
	 * Shows the page that key leads to and keeps task for the end; false when there is none.
	 */
	public final boolean navigate(String key, Runnable task) {
		String pageKey = (String)keyToPage.get(key);
		if (null == pageKey || !pageDefinitions.containsKey(pageKey)) {
			return false;
		}
		this.task = task;
		showPage(pageKey);
		return true;
	}

	/**
	 * Builds the page from its definition: title, kind ("0" image, "1" choice list, "2" text
	 * entry, "3" text), image id, unused, and the items, initial text or text.
	 */
	public final void showPage(final String pageKey) {
		screenChanges++;
		Integer count = (Integer)screenCounts.get(pageKey);
		screenCounts.put(pageKey, new Integer(null == count ? 1 : count.intValue() + 1));

		String[] definition = (String[])pageDefinitions.get(pageKey);
		final Displayable2 page;
		if ("0".equals(definition[1])) {
			PlaceholderCanvas canvas = new PlaceholderCanvas(pageKey);
			canvas.background = (Image)imageCache.get(definition[2]);
			page = canvas;
		} else if ("1".equals(definition[1])) {
			ChoiceList list = new ChoiceList(pageKey, definition[0]);
			list.loadItems(new CharTokenizer(definition[4], '\u001f'));
			page = list;
		} else if ("2".equals(definition[1])) {
			page = new InputTextBox(pageKey, definition[0], definition[4], 160);
		} else {
			FormScreen form = new FormScreen(pageKey, definition[0]);
			form.append(definition[4]);
			page = form;
		}
		page.setTicker(ticker);
		page.addCommand(AppConfig.cmdOK);
		page.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) {
				String answer = "";
				if (page instanceof ChoiceList) {
					answer = ((ChoiceList)page).getSelectedValues();
				} else if (page instanceof InputTextBox) {
					answer = ((InputTextBox)page).getString();
				}
				final StringBuffer data = new StringBuffer();
				data.append(pageKey).append('\u001e').append(answer).append('\u001e').append("EOD");
				new Thread() {
					public void run() {
						new ServerClient2().sendAction("9", data);
					}
				}.start();
			}
		});
		currentScreen = page;
		AppConfig.display.setCurrent((Displayable)page);
	}

	public final void finishNavigation() {
		currentScreen = null;
		Runnable finished = task;
		task = null;
		if (null != finished) {
			finished.run();
		}
	}

	public final void shutdown() {
		ServerClient2.sendExit();
	}
}
