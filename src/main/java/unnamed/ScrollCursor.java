package unnamed;

import java.util.Vector;

public final class ScrollCursor {

	/**
	 * The current list fo items, numbered from zero. 
	 */
	public Vector items = null;

	/**
	 * If <code>true</code>, the cursor stops at either end of the list
	 * instead of jumping to the other end.
	 */
	private boolean wrap = false;

	/**
	 * If <code>true</code>, jumping from one end of the list to the other
	 * starts a scroll animation.
	 */
	public boolean wrapAround = false;

	/**
	 * Draw at most this number of items per page. If this value is smaller than
	 * one, it is ignored when selecting an item.
	 */
	public int pageSize = 0;

	/**
	 * The index of the first visible item.
	 */
	public int pageStart = 0;

	/**
	 * The index of the selected item, relative to <code>pageStart</code>.
	 */
	public int cursor = -1;

	/**
	 * The step by which the scrolling velocity decreases.
	 */
	public int scrollStep = 0;

	/**
	 * The changing rate of the scrolling offset.
	 */
	public int velocity = 0;

	/**
	 * The deceleration rate of the current scrolling velocity.
	 */
	private int deceleration = 0;
	
	/**
	 * Constructs a new <code>ScrollCursor</code> object with the given list of
	 * items and cursor. The cursor wraps around when at the top or bottom.
	 * 
	 * @param items
	 *            The items list.
	 */
	public ScrollCursor(Vector items) {
		this(items, 0, true);
	}

	/**
	 * Constructs a new <code>ScrollCursor</code> object with the given items,
	 * with the cursor "hovering" the top item. The wrap value is not used.
	 * 
	 * @param items
	 *            the items
	 * @param size
	 *            the page size
	 * @param wrap
	 *            the wrapping
	 */
	private ScrollCursor(Vector items, int size, boolean wrap) {
		this(items, size, 0, 0);
	}

	/**
	 * Constructs a new <code>ScrollCursor</code> object with the given items,
	 * selected item, item to draw at the top, selection offset, and page size.
	 * 
	 * @param items
	 *            the items
	 * @param pageStart
	 *            the item to draw at the top of the page
	 * @param selected
	 *            the selected item
	 * @param size
	 *            the size of each page
	 */
	private ScrollCursor(Vector items, int size, int pageStart, int selected) {
		this.items = items;
		this.pageStart = pageStart;
		this.cursor = selected;
		this.setPageSize(size);
	}

	/**
	 * Returns the object currently under the cursor.
	 * 
	 * @return the object currently under the cursor
	 */
	public final Object current() {
		try {
			return items.elementAt(pageStart + cursor);
		}
		catch (ArrayIndexOutOfBoundsException e) {
			return null;
		}
	}

	/**
	 * Returns the number of items in this model.
	 * 
	 * @return the size of the model
	 */
	public final int size() {
		return items.size();
	}

	/**
	 * Checks whether the model scrolling or animating.
	 * 
	 * @return <code>true</code> if the cursor or page is moving,
	 *         <code>false</code> otherwise
	 */
	public final boolean isScrolling() {
		return 0 != velocity;
	}

	/**
	 * Sets the size of the page.
	 * 
	 * @param size
	 *            the new size
	 */
	public final void setPageSize(int size) {
		this.pageSize = size;
		clamp();
	}

	/**
	 * Selects the item at the given index.
	 * 
	 * @param index
	 *            the new index of the selected item
	 */
	public final void select(int index) {
		if (0 > index || items.size() <= index) {
			return;
		}

		cursor = index - pageStart;
		if (0 > cursor) {
			pageStart = index;
			cursor = 0;
		}
		else if (0 < pageSize && pageSize <= cursor) {
			cursor = pageSize - 1;
			pageStart = index - cursor;
			pageStart = Math.max(0, pageStart);
			cursor = Math.max(0, cursor);
		}
	}

	/**
	 * Sets the items to display.
	 * 
	 * @param newValue
	 *            the new model
	 */
	public final void setItems(Vector newValue) {
		items = newValue;
		clamp();
	}
	
	/**
	 * Appends the given item to the items.
	 * 
	 * @param item
	 *            the item to append
	 */
	public final void addItem(Object item) {
		if (items.contains(item))
			return;

		items.addElement(item);
	}

	/**
	 * Inserts the given item at the given index of the current items. If the
	 * item is already in the collection, then nothing will happen.
	 * 
	 * @param item
	 *            the item to append
	 * @param index
	 *            the index to insert
	 */
	public final void insertItem(Object item, int index) {
		if (0 > index || items.size() < index) {
			return;
		}

		if (items.contains(item))
			return;

		items.insertElementAt(item, index);
	}

	/**
	 * Removes all items from the model.
	 */
	public final void clear() {
		items.removeAllElements();
		clamp();
	}

	/**
	 * Moves the cursor to the next item, incrementing the page offset if
	 * necessary.
	 * 
	 * @return <code>false</code> if the page was scrolled,
	 *         <code>true</code> otherwise
	 */
	public final boolean next() {
		cursor++;

		// Move the cursor to the top?
		if (items.size() <= pageStart + cursor) {
			if (wrap) {
				cursor--;
			}
			else {
				cursor = 0;
				pageStart = 0;
				if (wrapAround) {
					startScroll(+1);
				}
			}
			return true;
		}

		// Move the page down? A page size below one is ignored, as in select().
		if (0 < pageSize && cursor >= pageSize) {
			cursor = pageSize - 1;
			pageStart++;
			startScroll(+1);
			return false;
		}

		// Just move the cursor within the page
		startScroll(+1);
		return true;
	}

	/**
	 * Moves the cursor to the previous item, decrementing the page offset if
	 * necessary.
	 * 
	 * @return <code>false</code> if the page was scrolled,
	 *         <code>true</code> otherwise
	 */
	public final boolean previous() {
		cursor--;

		// Move the cursor to the bottom?
		if (0 > pageStart + cursor) {
			if (wrap) {
				cursor++;
			}
			else {
				int size = this.size();
				cursor = Math.min(size, pageSize) - 1;
				pageStart = Math.max(0, size - pageSize);
				if (wrapAround) {
					startScroll(-1);
				}
			}
			return true;
		}

		// Move the page up?
		if (0 > cursor) {
			cursor = 0;
			pageStart--;
			startScroll(-1);
			return false;
		}

		// Just move the cursor within the page
		startScroll(-1);
		return true;
	}

	/**
	 * Decelerates the scrolling, if currently scrolling.
	 */
	public final void decelerate() {
		int newVelocity = velocity + deceleration;
		// Stop decelerating if the sign changes, or if we stop moving:
		velocity = (0 > deceleration ? Math.max(0, newVelocity) : Math.min(0, newVelocity));
	}

	/**
	 * Starts scrolling in the direction given by the sign of the delta.
	 * 
	 * @param newDelta
	 *            the direction; only its sign is used
	 */
	private void startScroll(final int newDelta) {
		int sign = (newDelta / Math.abs(newDelta));

		velocity = (sign * 256);
		deceleration = -sign * scrollStep;
	}

	/**
	 * Clamp the selected item index and/or top list index when the set of items
	 * has changed.
	 */
	private void clamp() {
		int size = this.size();

		// Clamp the item start and selected values
		if (size <= pageStart + cursor) {
			pageStart = Math.max(0, size - pageSize);
			cursor = Math.max(0, size - 1) - pageStart;
		}

		cursor = Math.min(Math.max(0, pageSize - 1), cursor);
	}

}
