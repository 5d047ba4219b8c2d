package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.TextBox;

public final class InputTextBox extends TextBox implements Displayable2 {

	private String title = "?";

	private Displayable2 handler = null;

	private Hashtable extras = null;

	/**
	 * The text box has no constraints (0), and its maximum size is maxSize.
	 */
	public InputTextBox(String name, String header, String initialText, int maxSize) {

		super(header, initialText, maxSize, 0);
		title = name;
		// The parent is whatever screen is current at construction, so create the box before
		// switching screens.
		handler = Navigator.instance.currentScreen;
	}

	public final String getName() {
		return title;
	}

	public final Displayable2 getParent() {
		return handler;
	}

	public final Hashtable getProperties() {
		// The table is created on first request and the same one is returned afterwards.
		extras = ((null == extras) ? (new Hashtable()) : extras);
		return extras;
	}
}
