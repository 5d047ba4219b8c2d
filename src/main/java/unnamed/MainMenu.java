package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;

public final class MainMenu extends ChoiceScreen implements CommandListener2 {
	public Vector channels = new Vector();

	public MainMenu() {
		this(true);
	}

	private MainMenu(boolean triggerRefresh) {
		super("lblTitleTask", 3);

		// Create menu
		setCommand(0, AppConfig.cmdExit);
		setSelectCommand((Command) AppConfig.cmdSelect);
		listener = this;

		// Load items in the menu
		if (triggerRefresh) {
			// Do not repaint yet
			needsRepaint = false;
			// Load feeds
			commandAction(AppConfig.cmdRefresh, this);
		}
	}

	/**
	 * Creates a new MainMenu with the parameters given.
	 * @param serializedFeeds Feeds to list.
	 * @param model Scroll model or null.
	 */
	public MainMenu(Vector serializedFeeds, ScrollCursor model) {
		// Construct and disallow refresh
		this(false);

		// Set feeds
		channels = serializedFeeds;

		// Make list with channels
		clear();
		for (Enumeration en = channels.elements(); en.hasMoreElements();) {
			final Feed tagSub = (Feed)en.nextElement();
			// Null feeds and feeds with no entries are skipped, so menu indexes need not match
			// channels indexes.
			if (null == tagSub || 0 >= tagSub.entries.size()) {
				// No entries
				continue;
			}

			// Display
			append(tagSub.name.replace('_', ' '), AppConfig.iconFolder, tagSub);
		}

		// Set scroll model
		if (null != model) {
			model.setItems(this.model.items);
			setModel(model);
		}

		// Display commands
		carousel.setPageSize(3);
		setSelectCommand(AppConfig.cmdSelect);
		// The send command is offered only when wireless support is on.
		if (AppConfig.wirelessSupported) {
			setSelectCommand(AppConfig.cmdSend);
		}
		setSelectCommand(AppConfig.cmdChannels);
		setSelectCommand(AppConfig.cmdRefresh);
		setSelectCommand(AppConfig.cmdSettings);
		setCommand(1, null);
	}

	public final void commandAction(Command c, Screen s) {
		// A null screen is treated as this menu.
		if (null == s || this == s) {
			if (AppConfig.cmdSelect == c) {
				// Open item
				final ListItem item;
				if (null != (item = getSelectedEntry())) {
					// Initialize task when navigating away
					final ItemLaunchTask task = new ItemLaunchTask(this, item);
					boolean launch = true;

					// Show an advertisement if enabled
					if (AppConfig.adsShown) {
						// Get advertisement id
						Feed feed = (Feed)item.data;
						// A null feed uses an empty advertisement id.
						final String adId = (null != feed ? feed.advertisementId : "");
						AppConfig.adManager.incrementCounter(adId);

						// Show advertisement
						launch = !AppConfig.adManager.navigate(adId, task);
					}

					// Perform task in a thread
					if (launch) {
						new Thread(task).start();
					}
				}
			} else if (AppConfig.cmdRefresh == c || AppConfig.cmdBack == c) {
				// Load data
				new InboxLoader(this, AppConfig.cmdRefresh == c).start();
			} else if (AppConfig.cmdChannels == c) {
				// Select channels
				new ChannelSelectScreen(this);
			} else if (AppConfig.cmdSend == c) {
				// Send to friend
				new SendToFriendForm(null);
			} else if (AppConfig.cmdSettings == c) {
				// Show settings menu
				new SettingsMenu();
			} else if (AppConfig.cmdExit == c) {
				// Confirm exit
				new ExitConfirmForm();
			}

			// Go to the first menu item
			carousel.select(0);
		}
	}

	/**
	 * Gets selected item in the List.
	 */
	public final ListItem getSelectedEntry() {
		return getItem(getFocusIndex());
	}
}
