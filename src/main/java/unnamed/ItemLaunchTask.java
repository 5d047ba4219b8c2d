package unnamed;

public final class ItemLaunchTask implements Runnable {
	/** Processed item. */
	final private ListItem item;

	/** Owner menu. */
	final private MainMenu owner;

	public ItemLaunchTask(MainMenu owner, ListItem item) {
		this.owner = owner;
		this.item = item;
	}

	public final void run() {
		// run() only starts a second thread, so its caller is not blocked while the feed screen is
		// built.
		new Thread() {
			public final void run() {
				// Show the game screen
				AppConfig.display.setCurrent(GameScreen.instance);
				// With all bits set, every key is released.
				KeyInput.release(0xffffffff);

				// Show feed screen
				final Feed feed = (Feed)item.data;

				new FeedScreen(owner, feed, item.label);
			}
		}.start();
	}
}
