package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Form;

/**
 * A Form that also carries the name, parent and property table needed by Displayable2.
 */
public final class FormScreen extends Form implements Displayable2 {
	//---------------------------------------------------------------------------------------------
	// Fields
	//---------------------------------------------------------------------------------------------
	/** Displayable name. */
	private String name = "?";

	/** Parent screen. */
	private Displayable2 parent = null;

	/** Screen properties. */
	private Hashtable properties = null;

	//---------------------------------------------------------------------------------------------
	// Displayable2 interface
	//---------------------------------------------------------------------------------------------
	/**
	 * Gets displayable's name.
	 */
	public final String getName() {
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

	/**
	 * Creates a new Form with the specified title and name.
	 * @param name Displayable name.
	 * @param title Screen title.
	 */
	public FormScreen(String name, String title) {
		// The title argument is shown on screen. The name is kept separately for getName().
		super(title);

		// Set the name
		this.name = name;

		// Set parent screen
		parent = Navigator.instance.currentScreen;
	}
}
