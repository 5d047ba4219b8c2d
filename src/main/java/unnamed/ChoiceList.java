package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

/**
* The Choice List is a specialization of a List. */
public final class ChoiceList extends List implements Displayable2 {
	//---------------------------------------------------------------------------------------------
	// Fields
	//---------------------------------------------------------------------------------------------
	/** Displayable name. */
	private String name = "?";

	/** Parent screen. */
	private Displayable2 parent = null;

	/** Screen properties. */
	private Hashtable properties = null;

	/** Items values. */
	private Vector values = null;

	//---------------------------------------------------------------------------------------------
	// Displayable2 interface
	//---------------------------------------------------------------------------------------------
	/**
	 * Gets displayable's name.
	 */
	public final String getName() {
		// This returns the name given at construction, not the on-screen title.
		return name;
	}

	/**
	 * Gets displayable's parent.
	 */
	public final Displayable2 getParent() {
		return parent;
	}

	/**
	 * Gets properties which can be stored for a Displayable.
	 */
	public final Hashtable getProperties() {
		// Created lazily on first request, and the same table is returned afterwards.
		if (null == properties) {
			properties = new Hashtable();
		}

		return properties;
	}

	//---------------------------------------------------------------------------------------------
	// Methods
	//---------------------------------------------------------------------------------------------
	/**
	 * Creates a new implicit List.
	 * @param name Displayable name.
	 * @param title Screen title.
	 */
	public ChoiceList(String name, String title) {
		this(name, title, IMPLICIT);
	}

	/**
	 * Creates a new List.
	 * @param name Displayable name.
	 * @param title Screen title.
	 * @param flags List type.
	 */
	public ChoiceList(String name, String title, int flags) {
		// The title is shown on screen, and the name is kept for getName().
		super(title, flags);

		// Set the name
		this.name = name;

		// Set parent screen
		parent = Navigator.instance.currentScreen;
	}

	/**
	 * Get an selected item.
	 */
	public final Object getSelectedItem() {
		// Check empty list
		if (1 > size()) {
			return null;
		}

		// With nothing selected, getSelectedIndex() returns -1, so elementAt throws and null is
		// returned. The same happens when values was never set.
		try {
			return values.elementAt(getSelectedIndex());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Initializes the item list.
	 * @param st_listitems Parsed items of the list.
	 * @return An empty string.
	 */
	public final String loadItems(CharTokenizer st_listitems) {
		// Init variables
		String error = "";
		values = new Vector(8);
		String text;
		String val;
		String selected;
		int index = 0;

		// Parse "Text", "Value" and "Selected" options
		while (null != (text = st_listitems.nextToken())
			&& null != (val = st_listitems.nextToken())
			&& null != (selected = st_listitems.nextToken())) {
			values.addElement(val);
			append(text, null);

			// Only the exact string "1" marks an entry selected.
			if (selected.equals("1")) {
				setSelectedIndex(index, true);
			}

			// Continue with next values
			index++;
		}

		// Nothing assigns error, so this is always "".
		return error;
	}

	/**
	 * Get selected values.
	 */
	public final String getSelectedValues() {
		// Init variables
		String val = "";

		// Loop all items
		int itemcount = size();
		for (int i = 0; i < itemcount; i++) {
			// Check if item is selected
			if (isSelected(i)) {
				if (val.length() > 0) {
					val += ",";
				}
				// Selected values are joined with commas in list order, e.g. "a,c". No leading or
				// trailing comma is added.
				val += ((String)values.elementAt(i));
			}
		}

		// Return selected values
		return val;
	}

	/**
	 * Adds an element to the list.
	 * @param s Item to add to the list.
	 * @param c Command associated with the item.
	 */
	public final void appendCommand(String s, Command c) {
		// Create values list if undefined
		if (null == values) {
			values = new Vector(8);
		}

		// Append item
		values.addElement(c);
		append(s, null);
	}
}
