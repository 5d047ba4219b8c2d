package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The List Screen displays a list of items.
 */
public class ChoiceScreen extends CarouselScreen {
	/** Style: 1 single-selection, 2 multi-selection, 3 smart tap. */
	public int mode;

	/** A flag if to keep the items sorted. */
	public boolean sorted;

	/** Items list. */
	public Vector listItems = new Vector();

	/** Items model. */
	public ScrollCursor model = new ScrollCursor(listItems);
	/** Animation direction. */
	public boolean atTop = true;

	/** Dialog instance. */
	public SendToFriendForm overlay = null;

	/**
	 * Creates a new List Screen.
	 * @param title Screen title.
	 * @param mode Screen mode.
	 */
	public ChoiceScreen(String title, int mode) {
		this(title, mode, true);
	}

	/**
	 * Creates a new List Screen.
	 * @param title Screen title.
	 * @param mode Screen mode.
	 * @param sorted A flag if to keep the items sorted.
	 */
	public ChoiceScreen(String title, int mode, boolean sorted) {
		// The base screen is built before mode and sorting are set, and show() runs last, once
		// both are in place.
		super(title);

		// Set mode, sorting, repeat and animation
		this.mode = mode;
		this.sorted = sorted;
		model.wrapAround = false;
		model.scrollStep = 221;

		// Create the form
		show();
	}

	/**
	 * Draws the framed list over the base screen and any overlay. While the model scrolls, it
	 * draws one extra row above and below the page and asks for another frame.
	 */
	public void paint(Graphics g) {
		super.paint(g);

		if (null != overlay) {
			overlay.paintOverlay(g);
		}

		// Get view units
		final int vw = GameScreen.instance.getWidth(), vh = GameScreen.instance.getHeight();
		final int h = font.glyphHeight;
		int cursor = model.cursor, pageSize = model.pageSize, size = model.size();
		int velocity = model.velocity;

		// Calculate positions and velocity
		final int d = h * model.velocity / 256;
		// Moving toward the top shifts the focus bar by d. Otherwise the item rows are shifted by
		// d instead.
		final int t = atTop ? d : 0;
		final int o = atTop ? 0 : d;
		final int v = atTop ? 0 : -velocity;

		// Calculate view rows
		if (0 == pageSize) {
			// The page size is worked out once from the space between titleBottom and listTop,
			// less 16 px of frame. For example, listTop 200, titleBottom 40 and h 16 give 144 / 16
			// = 9 rows.
			pageSize = (listTop - titleBottom - 16) / h;
			model.setPageSize(pageSize);
		}
		int rows = Math.max(0, Math.min(pageSize, size));
		// An empty list draws nothing, not even the frame.
		if (0 >= rows) {
			return;
		}

		// Init sizes
		int x = 5;
		// The non-tap modes keep a column as wide as the check icon for the radio or check mark.
		if (3 != mode) {
			x = 5 + AppConfig.iconCheck.getWidth();
		}
		int lw = vw - 4, lh = rows * h + 8;

		// Draw scrollbar
		if (size > pageSize) {
			// When the list is longer than a page, an 8 px scrollbar takes room from the right of
			// the frame.
			lw = vw - 8 - 8;
			drawVerticalBar(g, lw + 4, titleBottom, 8, lh, model.size(), model.pageSize,
				model.pageStart, v, fillColor, brandColor, borderColor);
		}
		// Draw a frame
		g.setColor(borderColor);
		g.fillRoundRect(4, titleBottom, lw - 4, lh, 8, 8);
		g.setColor(brandColor);
		g.fillRoundRect(5, titleBottom + 1, lw - 4 - 2, lh - 2, 8, 8);
		// Shrink clip
		g.setClip(6, titleBottom + 2, lw - 4 - 4, lh - 4);
		x += 4;
		lw -= 4;
		// From here on, titleBottom is the top of the row being drawn and moves down one row
		// height per item.
		titleBottom += 2;

		// Draw focus
		int fy = titleBottom + 2 + cursor * h - t;
		int fw = lw - 4;
		g.setColor(borderColor);
		g.fillRoundRect(6, fy, fw, h, 8, 8);
		g.setColor(fillColor);
		g.fillRoundRect(7, fy + 1, fw - 2, h - 2, 8, 8);

		// Draw items
		rows = Math.max(0, Math.min(model.pageSize, model.size()));
		int select = model.pageStart;
		// During scrolling, drawing starts one row above the page and covers two extra rows, so
		// rows sliding in are not left blank.
		if (model.isScrolling()) {
			titleBottom -= h;
			--select;
			rows += 2;
		}
		// Item indexes wrap at both ends. For example, pageStart 0 while scrolling starts at size
		// - 1.
		if (0 > select) {
			select += model.size();
		}

		while (0 < rows) {
			if (size <= select) {
				select -= size;
			}
			ListItem item;
			// Only selected items get a mark. Mode 3 draws no mark.
			if ((item = (ListItem)model.items.elementAt(select)).selected) {
				int iy = titleBottom + (h - AppConfig.iconCheck.getHeight()) / 2 + 1 + o;
				// Draw icon
				switch (mode) {
				case 1:
					g.drawImage(AppConfig.iconRadio, 8, iy, Graphics.TOP | Graphics.LEFT);
					break;
				case 2:
					g.drawImage(AppConfig.iconCheck, 8, iy, Graphics.TOP | Graphics.LEFT);
					break;
				}
			}

			int iw = 0;
			if (null != item.icon) {
				int iy = titleBottom + (h - item.icon.getHeight()) / 2 + 1 + o;

				// Draw some item image
				g.drawImage(item.icon, x, iy, Graphics.TOP | Graphics.LEFT);
				iw = AppConfig.iconFolder.getWidth();
			}

			// Draw item
			String s = item.label;
			int xx = x + iw + 2;
			int i;
			// A label that is too long keeps fitChars - 3 characters plus "...". If 10 characters
			// fit, 7 are kept. If 3 or fewer fit, only "..." is drawn.
			if ((i = font.fitChars(s, lw - xx)) < s.length()) {
				s = ((i <= 3) ? "" : s.substring(0, i - 3)) + "...";
			}
			font.drawString(g, s, xx, titleBottom + 2 + o, Graphics.TOP | Graphics.LEFT);

			--rows;
			++select;
			titleBottom += h;
		}

		// Scroll and repaint in animation mode
		if (model.isScrolling()) {
			titleBottom -= h;
			model.decelerate();
			requestRepaint();
		}

		// Restore clip
		g.setClip(0, 0, vw, vh);
	}

	public boolean handleKey(int keyCode) {
		// Bit 0x40 confirms the focused item. Bits 4 and 8 step to the previous or next item.
		if (0 != (keyCode & 0x40)) {
			KeyInput.release(76);

			final ListItem current = (ListItem)model.current();

			switch (mode) {
			case 1:
				// Select the focused item
				setSelected(getFocusIndex(), true);
				break;

			case 2:
				// Toggle the item
				if(null != current) {
					current.selected = !current.selected;
				}
				break;

			// Smart tap leaves the confirm key to the base screen.
			case 3:
				super.handleKey(keyCode);
				return true;

			default:
				return true;
			}

			requestRepaint();

			return true;
		} else if (0 != (keyCode & 4)) {
			// Step keys are ignored while an animation runs, so steps do not pile up. The result
			// of previous()/next() sets the direction paint uses.
			if (!model.isScrolling()) {
				atTop = model.previous();
				requestRepaint();
			}
			return true;
		} else if (0 != (keyCode & 8)) {
			if (!model.isScrolling()) {
				atTop = model.next();
				requestRepaint();
			}
			return true;
		}

		return super.handleKey(keyCode);
	}

	/**
	 * Adds an element to the list.
	 * @param s Item to add to the list.
	 * @param image Image associated with the element.
	 * @param data Data associated with the element.
	 */
	public final void append(String s, Image image, Object data) {
		appendItem(s, s, image, data);
	}

	/**
	 * Adds an element to the list.
	 * @param key Item's sort key.
	 * @param label Item's label.
	 * @param icon Image associated with the element.
	 * @param data Data associated with the element.
	 */
	public final void appendItem(String key, String label, Image icon, Object data) {
		// Unsorted lists always append at the end.
		ListItem add = new ListItem(key, label, icon, data);
		if (!sorted) {
			model.addItem(add);
			requestRepaint();
			return;
		}

		// Get arrays
		Vector items = model.items;

		// Find a position with binary search O(log n)
		int iLo = 0, iHi = items.size() - 1;
		
		// Check the last item first.
		if (0 <= iHi) {
			// If the key sorts at or after the last item, it is appended directly, so presorted
			// input costs one comparison. A null key throws a NullPointerException in compareTo.
			final ListItem lastInList = (ListItem)items.elementAt(iHi);
			if (0 <= add.sortKey.compareTo(lastInList.sortKey)) {
				model.addItem(add);
				requestRepaint();
				return;
			}
		}

		// iLo ends at the first item whose key is greater than the new key, so equal keys keep
		// their insertion order. For example, inserting "c" into [a, c, c, e] gives index 3.
		while (iLo <= iHi) {
			int iMid = (iLo + iHi) / 2;

			if (0 > key.compareTo(((ListItem)items.elementAt(iMid)).sortKey)) {
				iHi = iMid - 1;
			} else {
				iLo = iMid + 1;
			}
		}
		model.insertItem(add, iLo);
		requestRepaint();
	}

	/**
	 * Clears list
	 */
	public final void clear() {
		model.clear();
		requestRepaint();
	}

	/**
	 * Gets element count.
	 */
	public final int getSize() {
		return model.size();
	}

	/**
	 * Gets an element by index.
	 */
	public final ListItem getItem(int index) {
		Vector items = model.items;
		// Out-of-range indexes return null instead of throwing.
		if (0 > index || items.size() <= index) {
			return null;
		}
		return (ListItem)items.elementAt(index);
	}

	/**
	 * Gets focus element index.
	 */
	public final int getFocusIndex() {
		// This is the absolute index: the page start plus the cursor row within the page.
		return model.pageStart + model.cursor;
	}

	/**
	 * Selects or deselects an item of the list.
	 * @param index Item index.
	 * @param selected A flag to select or deselect an item.
	 */
	public final void setSelected(int index, boolean selected) {
		// Out-of-range indexes are ignored.
		if (0 > index || model.size() <= index) {
			return;
		}

		// Single selection modes
		if (3 == mode || 1 == mode) {
			// Disable selection
			for (Enumeration it = model.items.elements(); it.hasMoreElements(); ) {
				((ListItem)it.nextElement()).selected = false;
			}
		}

		// Set item
		((ListItem)model.items.elementAt(index)).selected = selected;
		// Selecting also moves the model to the item.
		model.select(index);
		requestRepaint();
	}

	/**
	 * Returns an array of selected items and returns a count of selected items.
	 * @see #setSelection(boolean[]) the reverse method.
	 */
	public final int getSelection(boolean[] items) throws NullPointerException,
		IllegalArgumentException {
		if (null == items) {
			throw new NullPointerException("Invalid selection flags' return-array.");
		}
		// A longer array is allowed. Entries past size() are left untouched.
		if (model.size() > items.length) {
			throw new IllegalArgumentException("Not enough size for selection flags!");
		}

		int result = 0;
		for (int i = 0; i < model.items.size(); ++i) {
			final ListItem item = (ListItem)model.items.elementAt(i);
			items[i] = item.selected;
			result += (item.selected ? 1 : 0);
		}

		return result;
	}


	/**
	 * Sets selection states of items.
	 * @param items Selection state flags for specified items.
	 * @see #getSelection(boolean[]) the reverse method.
	 */
	public final void setSelection(boolean[] items) throws NullPointerException,
		IllegalArgumentException {
		if (null == items) {
			throw new NullPointerException("Invalid selection flags array.");
		}
		if (model.items.size() > items.length) {
			throw new IllegalArgumentException("Not enough selection flags provided!");
		}

		for (int i = 0; i < model.items.size(); ++i) {
			((ListItem)model.items.elementAt(i)).selected = items[i];
		}
		requestRepaint();
	}

	/**
	 * Changes scroll model.
	 */
	public final void setModel(ScrollCursor model) {
		// Set model
		model.setItems(this.model.items);
		this.model = model;

		requestRepaint();
	}

	/**
	 * Registers the specified command; only used in smart tap mode.
	 * @param command the command to be added.
	 */
	public final void setSelectCommand(Command command) {
		// Outside smart tap mode the command is dropped.
		if (3 != mode) {
			return;
		}

		super.setSelectCommand(command);
	}
}
