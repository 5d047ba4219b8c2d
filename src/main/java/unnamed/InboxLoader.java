/*
 * Loads the inbox on its own thread, because the fetch blocks until the whole reply is read and
 * the listener runs on that same thread. The request URL is built from the base URL and the phone,
 * plus xapplication when it is set. The reply is parsed as XML: the server's language is applied,
 * each channel becomes a Feed in a new MainMenu, and an open FeedScreen is rebuilt on top of that
 * list. An empty or unparsable reply shows an error alert that returns to the old list.
 */
package unnamed;

import java.util.Vector;

public final class InboxLoader extends Thread {
	private MainMenu list;
	private boolean showLoading;

	public InboxLoader(MainMenu list, boolean showLoading) {
		this.list = list;
		this.showLoading = showLoading;
	}

	public final void run() {
		ResponseListener waitListener = new ResponseListener() {

			public final void onResponse(String text) {
				if ((null != text) && (0 < text.length())) {

					XmlParser xmlParser = new XmlParser();
					ContentNode iRoot = xmlParser.parse(text);
					if (null == iRoot) {
						// With a return screen given, this call blocks the loader thread until the
						// user confirms.
						Alert2.show(AppConfig.getString("errRefresh"), InboxLoader.this.list);
					} else {
						//parse inbox
						Vector feeds = new Vector();
						ContentNode chNode = iRoot.resolvePath("channels", new int[]{1});
						if (null != chNode) {
							//check language from xml
							String langStr = ((String) (chNode.params.get("lang")));
							// A missing lang attribute keeps the current language, and a negative
							// index is ignored.
							int serverLang = -1;
							if (null != langStr) {
								serverLang = AppConfig.languageIndex(langStr);
							} else {
								serverLang = AppConfig.session.language;
							}
							// The server's language wins: when it differs, the local language is
							// overwritten, saved and announced.
							if ((0 <= serverLang) && (AppConfig.session.language != serverLang)) {
								AppConfig.session.language = serverLang;
								AppConfig.session.save();
								Settings.reset();
							}

							ElementList chansList = chNode.children;
							for (int tt = 0; tt < chansList.size(); ++tt) {
								ContentNode chan = ((ContentNode) (chansList.getElement(tt)));
								if ((null != chan.name) && (chan.name.equals("channel"))) {
									Feed feed = Feed.parse(chan);
									// Feed.parse marks a rejected channel with the shared
									// Feed.empty object, so the check is by identity.
									if (Feed.empty != feed) {
										feeds.addElement(feed);
									}
								}
							}
						}
						Screen shownScreen = GameScreen.getCurrentScreen();
						// If an alert is on top, the screen beneath it is the one checked.
						if (shownScreen instanceof Alert2) {
							shownScreen = shownScreen.parent;
						}
						//show/update the inbox
						MainMenu inboxList = new MainMenu(feeds, InboxLoader.this.list.model);
						//if current screen is a feed screen childs of the inbox, update it too
						if ((null != shownScreen) && (shownScreen instanceof FeedScreen)) {
							FeedScreen inputFeedScreen = ((FeedScreen) (shownScreen));
							inboxList.setCarousel(InboxLoader.this.list.carousel);
							//avoid repainting the inbox
							inboxList.needsRepaint = false;
							// find the previously selected entry in the new list
							int selectedIndex = -1;
							ListItem selectedEntry = InboxLoader.this.list.getSelectedEntry();
							if (null != selectedEntry) {
								// Matching is by sortKey, so if the old entry has key "b" and the
								// new list holds "a", "b", "c", the selection becomes index 1.
								for (int u = 0; u < inboxList.getSize(); ++u) {
									String sortKey = inboxList.getItem(u).sortKey;
									if ((null != sortKey) && (sortKey.equals(selectedEntry.sortKey))) {
										selectedIndex = u;
										break;
									}
								}
							}
							if (0 > selectedIndex) {
								inboxList.needsRepaint = true;
								// Leaves only onResponse: the feed screen is not rebuilt, and the
								// new list is marked to paint.
								return;
							}
							inboxList.model.select(selectedIndex);
							selectedEntry = inboxList.getSelectedEntry();
							// replace the feed screen, keeping its model and state
							FeedScreen newFeedScreen = new FeedScreen(inboxList, ((Feed) (selectedEntry.data)), selectedEntry.label);
							newFeedScreen.setModel(inputFeedScreen.model);
							newFeedScreen.setCarousel(inputFeedScreen.carousel);
						}
					}
				} else {
					Alert2.show(AppConfig.getString("errRefresh"), InboxLoader.this.list);
				}
			}

		};
		if (showLoading) {
			// Without a return screen this alert comes back at once, so loading goes on behind it.
			Alert2.showMessage(AppConfig.getString("prgLoading3"));
		}
		StringBuffer postBuffer = new StringBuffer();
		postBuffer.append(AppConfig.baseUrl);
		postBuffer.append("/mobile/inbox.xhtml");
		postBuffer.append("?");
		postBuffer.append("phone");
		postBuffer.append("=");
		postBuffer.append(AppConfig.phone);
		if (null != AppConfig.xApplication) {
			postBuffer.append("&");
			postBuffer.append("xapplication");
			postBuffer.append("=");
			postBuffer.append(AppConfig.xApplication);
		}
		HttpFetcher.httpGet(postBuffer, waitListener);
	}
}
