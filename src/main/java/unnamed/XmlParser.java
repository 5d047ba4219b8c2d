/*
 * Turns an XML string into a tree of ContentNode entries under a root named ROOT. parse normalises
 * line ends and strips any XML declaration and DOCTYPE, then parseNodes walks the text: data
 * before each '<' becomes a text node, and the rest goes to the element, processing-instruction,
 * comment and CDATA readers. Each reader cuts what it consumed off the shared ParseState.text and
 * appends a node to ParseState.nodes. parseElement recurses with a fresh state for its children;
 * that state ends at the matching close tag and hands the rest of the text back. Entity references
 * are turned into characters only in text nodes and attribute values.
 */
package unnamed;

import java.util.Hashtable;

public final class XmlParser {
    // Fields
    public static int nodeCount;
    public static ElementList tree;

    // Initialize static fields
    static {
        nodeCount = 0;
        tree = new ElementList();
    }

    // Methods
    private static String slice(final String text, final int start, final int end) {
        // An end past the text is clamped to its length, e.g. slice("abc", 1, 10) gives "bc".
        if (text.length() > end) {
            return text.substring(start, end);
        }
        return text.substring(start);
    }

    public final ContentNode parse(final String xml) {
        XmlParser.nodeCount = 0;
        XmlParser.tree = new ElementList();
        final ContentNode root = ContentNode.createNew();
        root.name = "ROOT";
        ParseState state = new ParseState();
        try {
            state.text = stripPrologue(xml);
            state = parseNodes(state);
        } catch (Exception e) {
            // A parse error keeps the nodes collected so far
        }
        // Even after an exception, the root keeps the top-level nodes appended before the failure.
        root.children = state.nodes;
        XmlParser.tree = new ElementList();
        return root;
    }

    private ParseState parseNodes(final ParseState state) {
        while (state.text.length() != 0) {
            final int ltIndex = state.text.indexOf("<");
            // Text before the next '<', or all of it when there is none, becomes a value node with
            // entities unescaped, e.g. "a &lt; b<x/>" gives "a < b" and leaves "<x/>".
            if (ltIndex != 0) {
                final int idx = state.nodes.size();
                state.nodes.insertElement(ContentNode.createEmpty(), idx);
                if (ltIndex == -1) {
                    state.nodes.setElementField(unescapeXml(state.text), idx, "value");
                    state.text = "";
                } else {
                    state.nodes.setElementField(unescapeXml(slice(state.text, 0, ltIndex)), idx, "value");
                    state.text = slice(state.text, ltIndex, state.text.length());
                }
            } else {
                final String afterLt = state.text.substring(1);
                // Each reader changes and returns the same state object, so the loop continues on
                // the shortened state.text.
                ParseState result = state;

                if (afterLt.startsWith("?")) {
                    result = parseProcessingInstruction(result);
                } else if (afterLt.startsWith("!--")) {
                    result = parseComment(result);
                } else if (afterLt.startsWith("![CDATA[")) {
                    result = parseCdata(result);
                } else {
                    // A close tag runs to the first '>', whitespace before it left out. For tag
                    // "item" that is "</item>" or "</item >". A match ends this level and hands the
                    // remaining text back to parseElement.
                    final int closeEnd = state.text.indexOf(">") + 1;
                    final String closeTag = slice(state.text, 0, closeEnd - 1).trim() + ">";
                    if (closeTag.equals("</" + state.tag + ">")) {
                        state.text = slice(state.text, closeEnd, state.text.length());
                        state.tag = "";
                        return state;
                    }
                    result = parseElement(result);
                }
            }
        }
        // Reached when the text runs out, whether at the top level or inside an element that has
        // no close tag.
        return state;
    }

    private ParseState parseElement(final ParseState state) {
        String tag = new String();
        String attrStr = new String();

        int endTag = state.text.indexOf(">");
        // A '/' just before the first '>' marks a self-closing tag; endTag moves back onto it so
        // the '/' is left out of the tag content.
        final boolean selfClosing = slice(state.text, endTag - 1, endTag).equals("/");
        if (selfClosing) {
            endTag--;
        }

        // Newlines and tabs become spaces so that the first space splits the tag name from its
        // attributes, e.g. "item id='3'" gives tag item and attributes id='3'.
        String content = slice(state.text, 1, endTag);
        content = collapseWhitespace(content);
        final int space = content.indexOf(" ");

        if (space != -1) {
            tag = content.substring(0, space);
            attrStr = content.substring(space + 1, content.length());
        } else {
            tag = content;
        }

        final int idx = state.nodes.size();
        state.nodes.insertElement(ContentNode.create(), idx);
        // The stored name has all spaces, tabs and newlines removed.
        state.nodes.setElementField(trimText(tag), idx, "name");
        if (attrStr.length() > 0) {
            state.nodes.setElementField(parseAttributes(attrStr), idx, "attributes");
        }

        if (!selfClosing) {
            final ParseState sub = new ParseState();
            // Children are parsed in a separate state whose tag is this element's name, so the
            // first matching close tag ends them; the text after it continues this level.
            sub.text = slice(state.text, endTag + 1, state.text.length());
            sub.tag = tag;
            final ParseState res = parseNodes(sub);
            state.nodes.setElementField(res.nodes, idx, "contents");
            state.text = res.text;
        } else {
            // Skips the "/>" pair: endTag points at the '/', so endTag + 2 is just past the '>'.
            state.text = slice(state.text, endTag + 2, state.text.length());
        }
        return state;
    }

    private ParseState parseProcessingInstruction(final ParseState state) {
        final int end = state.text.indexOf("?>");
        // Skips "<?" and keeps the text up to "?>", e.g. "<?go now?>" stores "go now".
        final String pi = slice(state.text, 2, end);
        final int idx = state.nodes.size();
        state.nodes.insertElement(ContentNode.createBare(), idx);
        state.nodes.setElementField(pi, idx, "value");
        state.text = slice(state.text, end + 2, state.text.length());
        return state;
    }

    private ParseState parseComment(final ParseState state) {
        final int end = state.text.indexOf("-->");
        // Skips the four characters of "<!--" and keeps the text up to "-->".
        final String comment = slice(state.text, 4, end);
        final int idx = state.nodes.size();
        state.nodes.insertElement(ContentNode.createPlain(), idx);
        state.nodes.setElementField(comment, idx, "value");
        state.text = slice(state.text, end + 3, state.text.length());
        return state;
    }

    private ParseState parseCdata(final ParseState state) {
        final int end = state.text.indexOf("]]>");
        // Nine characters skip "<![CDATA["; the content is stored as it stands, without
        // unescaping.
        final String cdata = slice(state.text, 9, end);
        final int idx = state.nodes.size();
        state.nodes.insertElement(ContentNode.createEmpty(), idx);
        state.nodes.setElementField(cdata, idx, "value");
        state.text = slice(state.text, end + 3, state.text.length());
        return state;
    }

    private Hashtable parseAttributes(final String attrStr) {
        final Hashtable attrs = new Hashtable();
        String remaining = attrStr;
        while (remaining.length() != 0) {
            // Each pass takes one name=value pair; a remainder with no '=' ends the loop.
            final int eq = remaining.indexOf("=");
            if (eq == -1) {
                return attrs;
            }
            final int quote1 = remaining.indexOf("'");
            final int quote2 = remaining.indexOf("\"");
            int quotePos = 0;
            String quoteChar = new String();
            // The value is delimited by whichever quote character appears first, so quote styles
            // can differ between attributes, e.g. a='1' b="x" gives a=1 and b=x.
            if ((quote1 < quote2 && quote1 != -1) || quote2 == -1) {
                quotePos = quote1;
                quoteChar = "'";
            }
            if ((quote2 < quote1 || quote1 == -1) && quote2 != -1) {
                quotePos = quote2;
                quoteChar = "\"";
            }
            final int closeQuote = remaining.indexOf(quoteChar, quotePos + 1);
            final String value = remaining.substring(quotePos + 1, closeQuote);
            // The name loses all whitespace, and the value is unescaped.
            attrs.put(trimText(remaining.substring(0, eq)), unescapeXml(value));
            remaining = remaining.substring(closeQuote + 1, remaining.length());
        }
        return attrs;
    }

    private static String stripPrologue(final String xml) {
        final ElementList lines = new ElementList();
        // CRLF pairs and then lone CR characters are each replaced by a single LF.
        lines.split(xml, "\r\n");
        lines.split(lines.join("\n"), "\r");
        String str = lines.join("\n");

        final int ltPos = str.indexOf("<");
        final String header = str.substring(ltPos, ltPos + 3);
        // A leading declaration, matched case-insensitively on "<?x", is removed up to and
        // including its first "?>".
        if (header.toLowerCase().equals("<?x")) {
            final int headerEnd = str.indexOf("?>") + 2;
            str = str.substring(headerEnd, str.length());
        }

        final int doctypePos = str.indexOf("<!DOCTYPE");
        if (doctypePos != -1) {
            int bracketPos = str.indexOf(">", doctypePos) + 1;
            final int inlineDtd = str.indexOf("[", doctypePos);
            // When a '[' comes before the first '>', the DOCTYPE has an internal subset and is cut
            // through "]>" instead.
            if (inlineDtd < bracketPos && inlineDtd != -1) {
                bracketPos = str.indexOf("]>", doctypePos) + 2;
            }
            str = str.substring(bracketPos, str.length());
        }
        return str;
    }

    private static String trimText(final String text) {
        final ElementList parts = new ElementList();
        parts.split(text, "\n");
        // Removes every newline, space and tab, not only those at the ends, e.g. " my tag "
        // becomes "mytag".
        parts.split(parts.join(""), " ");
        parts.split(parts.join(""), "\t");
        return parts.join("");
    }

    private static String collapseWhitespace(final String text) {
        final ElementList parts = new ElementList();
        parts.split(text, "\n");
        // Each newline or tab becomes one space; runs of whitespace are not merged.
        parts.split(parts.join(" "), "\t");
        return parts.join(" ");
    }

    /**
     * &amp; is replaced last, so "&amp;lt;" becomes "&lt;" rather than "<".
     */
    private static String unescapeXml(final String text) {
        final ElementList parts = new ElementList();
        parts.split(text, "&lt;");
        parts.split(parts.join("<"), "&gt;");
        parts.split(parts.join(">"), "&quot;");
        parts.split(parts.join("\""), "&apos;");
        parts.split(parts.join("'"), "&amp;");
        return parts.join("&");
    }

    // Inner class - ParseState
    private static final class ParseState {
        // Fields
        public String text;
        /**
         * Nodes found at this level, in document order.
         */
        public ElementList nodes;
        /**
         * Name of the element whose close tag ends this level; empty at the top level and once
         * that close tag has been consumed.
         */
        public String tag;

        public ParseState() {
            this.text = new String();
            this.nodes = new ElementList();
            this.tag = new String();
        }
    }
}
