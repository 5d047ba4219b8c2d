/*
 * One row of a ChoiceScreen list: its key orders sorted insertion, and it carries the label, icon,
 * data and selection flag.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ListItem {
	/** Sort key. */
	public String sortKey;

	public String label;
	public Image icon;
	public Object data;
	public boolean selected;

	public ListItem(String sortKey, String label, Image icon, Object data) {
		this.sortKey = sortKey;
		this.label = label;
		this.icon = icon;
		this.data = data;
		this.selected = false;
	}
}
