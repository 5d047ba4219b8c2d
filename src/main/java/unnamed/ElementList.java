package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Ordered list of the parser's nodes and of the pieces of split strings.
 */
public final class ElementList {
	private Vector elements = new Vector();

	public final void insertElement(Object element, int index) {
		elements.insertElementAt(element, index);
	}

	public final Object getElement(int index) {
		return elements.elementAt(index);
	}

	public final int size() {
		return elements.size();
	}

	/**
	 * Replaces the contents with the pieces of text between each occurrence of the whole
	 * separator, empty pieces kept: "a,,b" split on "," gives "a", "", "b".
	 */
	public final void split(String text, String separator) {
		elements.removeAllElements();
		int start = 0;
		int next;
		while (0 <= (next = text.indexOf(separator, start))) {
			elements.addElement(text.substring(start, next));
			start = next + separator.length();
		}
		elements.addElement(text.substring(start));
	}

	/**
	 * The separator goes only between elements, so split then join replaces one string by another.
	 */
	public final String join(String separator) {
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < elements.size(); ++i) {
			if (0 < i) {
				joined.append(separator);
			}
			joined.append(elements.elementAt(i));
		}
		return joined.toString();
	}

	/**
	 * Sets a field of the ContentNode at index. A "value" (text, comment, CDATA) has no field in
	 * ContentNode and is dropped.
	 */
	public final void setElementField(Object value, int index, String field) {
		ContentNode node = (ContentNode)elements.elementAt(index);
		if ("name".equals(field)) {
			node.name = (String)value;
		} else if ("attributes".equals(field)) {
			node.params = (Hashtable)value;
		} else if ("contents".equals(field)) {
			node.children = (ElementList)value;
		}
	}
}
