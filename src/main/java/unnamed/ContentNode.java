/*
 * Builds a tree of named nodes with parameters and child lists, and finds nodes in it by
 * slash-separated paths. Only create and createNew fill a node, number it from XmlParser.nodeCount
 * and register it in XmlParser.tree under that id; the other factories return an empty node that
 * is not registered. resolvePath hands each path segment to findChild, which compares child names
 * after dropping any prefix up to the first colon.
 */
package unnamed;

import java.util.Hashtable;

public final class ContentNode {
  public String name;

  public int id;

  public Hashtable params;
  public ElementList children;

  public static ContentNode create() {
    ContentNode tag = new ContentNode();

    tag.name = new String();

    tag.params = new Hashtable();
    tag.children = new ElementList();

    // Post-increment gives each registered node the current counter value and then advances it, so
    // ids follow creation order.
    tag.id = XmlParser.nodeCount++;

    XmlParser.tree.insertElement(tag, tag.id);

    return tag;
  }

  public static ContentNode createBare() {
    return new ContentNode();
  }

  public static ContentNode createPlain() {
    return new ContentNode();
  }

  public static ContentNode createNew() {
    return create();
  }

  public static ContentNode createEmpty() {
    return new ContentNode();
  }

  /**
   * indexes needs one entry per path segment; the walk ends with null as soon as a segment finds
   * no match.
   */
  public final ContentNode resolvePath(String path, int[] indexes) {
    ContentNode currentTag = this;

    ElementList parts = new ElementList();
    parts.split(path, "/");

    for (int i = 0; i < parts.size() && null != currentTag; ++i) {
      currentTag = ContentNode.findChild(currentTag, (String) parts.getElement(i), indexes[i]);
    }

    return currentTag;
  }

  /**
   * matchIndex counts matches from 1. For children a, x:b, b, name "b" and matchIndex 2, the count
   * reaches 1 at x:b and 2 at b, so the third child is returned; with too few matches the count
   * stays below matchIndex and null comes back.
   */
  private static ContentNode findChild(ContentNode tag, String tagName, int matchIndex) {
    String name;
    int colonIdx;

    ContentNode child = null;
    int index = 0;

    ElementList children = tag.children;
    for (int i = 0; i < children.size(); ++i) {
      child = (ContentNode) children.getElement(i);

      // ignore namespace
      name = (null != child.name) ? child.name : "";
      if ((colonIdx = name.indexOf(':')) != -1) {
        name = name.substring(colonIdx + 1);
      }

      if (tagName.equals(name)) {
        index++;
      }

      if (index >= matchIndex) {
        break;
      }
    }

    return (index == matchIndex) ? child : null;
  }
}
