package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FeedScreen extends ChoiceScreen implements
		CommandListener2 {
	
	/*
	 * PROTECTED/PRIVATE MEMBER VARIABLES
	 */

	/**
	 * The containing feed.
	 */
	private Feed feed;

	/**
	 * The parent screen.
	 */
	private MainMenu owner;
	
	/*
	 * CONSTRUCTORS
	 */
	
	/**
	 * Creates a new form for the given feed.
	 * 
	 * @param parent The parent form.
	 * @param f The feed.
	 * @param title The form title.
	 */
	public FeedScreen(MainMenu parent, Feed f, String title) {
		this(parent, f, title, null);
	}

	/**
	 * Creates a new form for the given feed.
	 * 
	 * @param parent The parent form.
	 * @param f The feed.
	 * @param title The form title.
	 * @param items The items currently owned by this form, or <code>null</code> to create new ones.
	 */
	private FeedScreen(final MainMenu parent, final Feed f, final String title, final ScrollCursor items) {
		super(title, 3);
		
		this.owner = parent;
		this.feed = f;
		
		clear();
		for (int i = 0; i < this.feed.entries.size(); i++) {
			MediaContent e = (MediaContent) this.feed.entries.elementAt(i);
			String name = e.name;
			if (64 < name.length()) {
				name = name.substring(0, 64);
			}

			Image icon = iconFor(e);

			append(name.replace('_', ' '), icon, e);
		}

		if (null != items) {
			items.setItems(model.items);
			setModel(items);
		}

		carousel.setPageSize(3);

		switch(AppConfig.streamCommandMode) {
		case 0:
			setSelectCommand(AppConfig.cmdDownload);
			break;
		case 2:
			setSelectCommand(AppConfig.cmdDownload);
			if (AppConfig.session.streamingEnabled) {
				setSelectCommand(AppConfig.cmdPlay);
			}
			break;
		default:
			if (AppConfig.session.streamingEnabled) {
				setSelectCommand(AppConfig.cmdPlay);
			}
			setSelectCommand(AppConfig.cmdDownload);
			break;
				
		}
		setSelectCommand(AppConfig.cmdDetails);
		setSelectCommand(AppConfig.cmdRefresh);

		setCommand(0, AppConfig.cmdBackAlt);
		setCommand(1, null);
		setSelectCommand((Command) AppConfig.cmdSelect);
		this.listener = this;
	}

	/*
	 * PUBLIC MEMBER FUNCTIONS
	 */
	
	/**
	 * Paints this form.
	 * 
	 * @param g The graphics object.
	 */
	public final void paint(Graphics g) {
		model.setPageSize(3);
		super.paint(g);

		Image adImage = AppConfig.adImage1;
		if (0 <= feed.name.toUpperCase().indexOf("ZAPP")) {
			adImage = AppConfig.adImage2;
		}
		if (0 <= feed.name.toUpperCase().indexOf("BLINKO")) {
			adImage = AppConfig.adImage3;
		}

		int h = font.glyphHeight;
		int w = GameScreen.instance.getWidth();
		int cx = w / 2;
		int adHeight = 4 + adImage.getHeight();
		int adY = listTop - adHeight;
		if (adY >= titleBottom) {
			g.drawImage(adImage, cx, adY, Graphics.HCENTER | Graphics.TOP);

			listTop = adY - 4;
			
			int msgY;
			if ( (msgY = listTop - h) >= titleBottom ) {
				String msg = AppConfig.getString("lblBrought2You");
				int msgWidth = (font.measure(msg) + 16);
				g.setColor(Screen.fillColor);
				g.fillRoundRect( (w - msgWidth) / 2, msgY, msgWidth, h, 8, 8);
				font.drawString(g, msg, cx, msgY, Graphics.HCENTER | Graphics.TOP);
			}
		}

		requestRepaint();
	}

	/**
	 * Handles commands for this form.
	 * 
	 * @param c The command.
	 * @param s The current screen.
	 */
	public final void commandAction(Command c, Screen s) {
		if (null == s || this == s) {
			if (AppConfig.cmdRefresh == c) {
				if (null != this.owner) {
					this.owner.commandAction(AppConfig.cmdRefresh, this.owner);
				}
			}
			if (AppConfig.cmdPlay == c || AppConfig.cmdDownload == c) {
				new Thread() {
					public final void run() {
						MediaContent e = selectedItem();
						if (null == e) {
							return;
						}
						boolean streaming = (e.isVideo() && AppConfig.cmdPlay == c); 
						if (!launchFor(FeedScreen.this, e, streaming)) {
							Alert2.show(AppConfig.getString("errOpen"), GameScreen.getCurrentScreen());
						}
					}
				}.start();
			}
			else if (AppConfig.cmdDetails == c) {
				MediaContent e = selectedItem();
				if (null != e) {
					new DetailsForm(e);
				}
			}
			else if (AppConfig.cmdBackAlt == c) {
				this.back();
				this.owner.show();
			}

			carousel.select(0);
		}
	}

	/**
	 * Gets the selected item.
	 * 
	 * @return The selected item.
	 */
	public final MediaContent selectedItem() {
		return (MediaContent) (getItem(getFocusIndex())).data;
	}

	private static Image iconFor(MediaContent e) {
		Image icon = null;
		switch (e.type) {
		case MediaContent.TYPE_IMAGE:
			icon = AppConfig.typeImage;
			break;
		case MediaContent.TYPE_SOUND:
			icon = AppConfig.typeSound;
			break;
		case MediaContent.TYPE_TEXT:
			icon = AppConfig.typeText;
			break;
		case MediaContent.TYPE_VIDEO:
			icon = AppConfig.typeVideo;
			break;
		default:
			break;
		}
		return icon;
	}

	private static String urlOf(MediaContent e) {
		return e.downloadUrl;
	}
			
	private boolean launchItem(MediaContent e, boolean streaming) {
		try {
			String url = streaming ? e.streamingUrl : urlOf(e);
			
			switch(AppConfig.streamPlayerMode) {
			case 1:
				if (streaming) {
					new VideoPlayerScreen(url);
				}
				else {
					AppConfig.midlet.platformRequest(url);
				}
				break;
			default:
				AppConfig.midlet.platformRequest(url);
				break;
			}

			// Report the download to the server.
			StringBuffer b = new StringBuffer();
			b.append(AppConfig.baseUrl);
			b.append("/" + "mobile" + "/" + "downloaded.xhtml");
			b.append("?");
			b.append("id");
			b.append("=");
			b.append(e.id);
			b.append("&");
			b.append("phone");
			b.append("=");
			b.append(AppConfig.phone);
			b.append("&");
			b.append("streaming");
			b.append("=");
			b.append(streaming ? "true" : "false");
 
			HttpFetcher.httpGet(b, null);

			return true;
		} catch (Exception e2) {
		}
		return false;
	}
	
	/**
	 * Opens the given entry from the given screen.
	 * 
	 * @param screen The feed screen.
	 * @param e The entry to open.
	 * @param streaming Whether to stream the entry instead of downloading it.
	 * @return <code>true</code> on success, <code>false</code> otherwise.
	 */
	public static boolean launchFor(FeedScreen screen, MediaContent e, boolean streaming) {
		return screen.launchItem(e, streaming);
	}
}
