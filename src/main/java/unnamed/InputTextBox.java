/*
 * A text box with no input constraints that keeps a name and, as its parent, the navigator screen
 * that was current when it was built.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class InputTextBox extends TextBox implements Displayable2 {

	private String name = "?";

	private Displayable2 parent = null;

	private Hashtable properties = null;

	/**
	 * The text box has no constraints (ANY), and its maximum size is maxSize.
	 */
	public InputTextBox(String name, String title, String initialText, int maxSize) {

		super(title, initialText, maxSize, TextField.ANY);
		this.name = name;
		parent = Navigator.instance.currentScreen;
	}

	public final String getName() {
		return name;
	}

	public final Displayable2 getParent() {
		return parent;
	}

	public final Hashtable getProperties() {
		// The table is created on the first call, and every later call returns that same table.
		properties = ((null == properties) ? (new Hashtable()) : properties);
		return properties;
	}
}
