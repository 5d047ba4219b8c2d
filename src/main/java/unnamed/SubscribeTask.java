package unnamed;

public final class SubscribeTask extends Thread {
	/** Parent screen. */
	private final ChannelSelectScreen screen;

	/** Creates a new SubscribeTask instance. */
	public SubscribeTask(ChannelSelectScreen screen) {
		this.screen = screen;
	}

	/**
	 * Runs on its own thread, because the request and the progress message must not block the
	 * screen.
	 */
	public final void run() {
		// Show progress message
		Alert2.showMessage(AppConfig.getString("prgUpdating"));

		// Create a response listener
		ResponseListener listener = new ResponseListener() {
			public final void onResponse(String response) {
				// A null response counts as failure and the alert returns to the main menu. Any
				// other response triggers a refresh of the menu.
				if (null == response) {
					Alert2.show(AppConfig.getString("errSubscribe"),
						ChannelSelectScreen.getMainMenu(screen));
				} else {
					// Show the inbox after subscription
					ChannelSelectScreen.getMainMenu(screen).commandAction(AppConfig.cmdRefresh,
						ChannelSelectScreen.getMainMenu(screen));
				}
			}
		};

		// Create URL to load
		StringBuffer url = new StringBuffer();
		url.append(AppConfig.baseUrl);
		url.append("/mobile/subscribe.xhtml");
		url.append("?");
		url.append("phone");
		url.append("=");
		url.append(AppConfig.phone);

		// Add each changed feed
		for (int i = 0; i < screen.getSize(); i++) {
			// Only changed feeds are added, each as id=true or id=false with its new checkmark
			// state.
			if (ChannelSelectScreen.getChanged(screen)[i]) {
				Feed feed = (Feed)screen.getItem(i).data;

				url.append("&");
				url.append(feed.id);
				url.append("=");
				url.append(ChannelSelectScreen.getOriginalSelection(screen)[i] ? "true" : "false");
			}
		}

		// Send the request
		HttpFetcher.httpGet(url, listener);
	}
}
