/*
 * Tests ScrollCursor over lists of "item0", "item1" and so on with a page size of 3: stepping
 * within a page, scrolling the page, wrapping at the ends, selecting by index, and clamping when
 * the items change.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** ScrollCursor: paging, wrapping, selecting and clamping. */
public class ScrollCursorTest {
	private static ScrollCursor cursor(int items, int pageSize) {
		Vector<Object> list = new Vector<Object>();
		for (int i = 0; i < items; i++) {
			list.addElement("item" + i);
		}
		ScrollCursor cursor = new ScrollCursor(list);
		cursor.setPageSize(pageSize);
		// A scroll step of 200 makes two decelerate calls enough to stop the scroll.
		cursor.scrollStep = 200;
		return cursor;
	}

	@Test
	public void nextAndPreviousPageAndWrap() {
		ScrollCursor cursor = cursor(5, 3);
		assertTrue(cursor.next());
		assertTrue(cursor.next());
		// The third step leaves the page and scrolls it to pageStart 1, and next() then returns
		// false.
		assertFalse(cursor.next());
		assertEquals("item3", cursor.current());
		assertEquals(1, cursor.pageStart);
		cursor.next();
		cursor.velocity = 0;
		assertTrue(cursor.next());
		assertEquals("item0", cursor.current());
		assertFalse(cursor.isScrolling());
		cursor.wrapAround = true;
		// With wrapAround set, stepping back from item0 lands on item4, with the last page
		// starting at 2.
		assertTrue(cursor.previous());
		assertEquals("item4", cursor.current());
		assertEquals(2, cursor.pageStart);
		assertTrue(cursor.isScrolling());
		cursor.decelerate();
		cursor.decelerate();
		assertFalse(cursor.isScrolling());
	}

	@Test
	public void selectMovesThePageAndClampFollowsTheItems() {
		ScrollCursor cursor = cursor(10, 3);
		cursor.select(7);
		// Selecting 7 places it on the last row of the page (5 to 7); selecting 2 afterwards
		// places it on the top row.
		assertEquals(5, cursor.pageStart);
		assertEquals(2, cursor.cursor);
		cursor.select(2);
		assertEquals(2, cursor.pageStart);
		assertEquals(0, cursor.cursor);
		// Index 10 is out of range, so the cursor stays on item2.
		cursor.select(10);
		assertEquals("item2", cursor.current());
		cursor.items.setSize(1);
		cursor.setItems(cursor.items);
		assertEquals("item0", cursor.current());
		cursor.clear();
		assertNull(cursor.current());
		cursor.addItem("a");
		cursor.addItem("a");
		cursor.insertItem("b", 0);
		cursor.insertItem("c", 5);
		// The duplicate "a" and the insert at 5, which lies beyond the end, are both left out,
		// leaving b then a.
		assertEquals(2, cursor.size());
		assertEquals("b", cursor.items.elementAt(0));
	}
}
