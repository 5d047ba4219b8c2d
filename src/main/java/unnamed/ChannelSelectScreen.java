package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * A multi-selection list of all channels. On OK it sends only the feeds whose checkmark changed.
 */
public final class ChannelSelectScreen extends ChoiceScreen implements CommandListener2 {
	/** Parent menu instance. */
	private MainMenu mainMenu;

	/** Selection flags of the feeds. */
	private boolean[] originalSelection;

	/** Flags of the feeds whose selection has changed. */
	private boolean[] changed;

	/**
	 * Creates a new ChannelSelectScreen.
	 * @param mainMenu Parent menu.
	 */
	public ChannelSelectScreen(MainMenu mainMenu) {
		// Call the parent constructor with the desired list type
		super("lblTitleChannels", 2);

		// Remember the parent menu
		this.mainMenu = mainMenu;

		// Add the feeds to the checklist
		for (Enumeration iter = mainMenu.channels.elements(); iter.hasMoreElements();) {
			Feed feed = (Feed)iter.nextElement();

			// If the feed is subscribed to
			Image image;
			// Subscribed feeds are shown with the exclamation icon, others with the folder icon.
			if (feed.subscribed) {
				image = AppConfig.iconExclamation;
			} else {
				image = AppConfig.iconFolder;
			}

			// Append feed item to the list
			append(feed.name, image, feed);
		}

		// Create arrays for the selection and the changed
		int itemCount = getSize();

		originalSelection = new boolean[itemCount];
		changed = new boolean[itemCount];

		// Fill the arrays with the current feed states
		for (int i = 0; i < itemCount; i++) {
			Feed temp = (Feed)getItem(i).data;

			// Checkmarks start from each feed's parental flag.
			originalSelection[i] = temp.parental;
			changed[i] = false;
		}

		// Set the current feed selection
		setSelection(originalSelection);

		// Define the commands for this screen
		listener = this;
		setCommand(1, AppConfig.cmdOK);
		setCommand(0, AppConfig.cmdCancel);
	}

	/**
	* The action to take when a command is pressed on this screen.
	*
	* @param cmd The command that was pressed.
	* @param s The screen the command was pressed on.
	*/
	public final void commandAction(Command cmd, Screen s) {
		// Check if it was this screen
		if (this == s) {
			// Check if was the OK button
			if (cmd == AppConfig.cmdOK) {
				// Figure out which items have changed since we started
				boolean atLeastOneChanged = false;
				// This overwrites originalSelection with the current checkmarks. From here on it
				// holds the new state, compared against feed.parental.
				getSelection(originalSelection);
				for (int i = 0; i < getSize(); i++) {
					Feed feed = (Feed)getItem(i).data;
					changed[i] = feed.parental != originalSelection[i];
					if (changed[i]) {
						atLeastOneChanged = true;
					}
				}

				// If there are no changes we just show the table again
				if (!atLeastOneChanged) {
					// Show the channel list and exit this screen
					mainMenu.show();

					return;
				}

				// Start the process in a separate thread
				new SubscribeTask(this).start();
			} else if (cmd == AppConfig.cmdCancel) {
				// Show the table and exit
				mainMenu.show();
			}
		}
	}

	/**
	 * These static accessors are what SubscribeTask uses to reach the screen's state.
	 */
	public static MainMenu getMainMenu(ChannelSelectScreen screen) {
		return screen.mainMenu;
	}

	public static boolean[] getChanged(ChannelSelectScreen screen) {
		return screen.changed;
	}

	public static boolean[] getOriginalSelection(ChannelSelectScreen screen) {
		return screen.originalSelection;
	}
}
