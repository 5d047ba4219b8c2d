/*
 * Feeds XmlParser a hand-built inbox with an XML declaration, DOCTYPE, prefixed root, comment,
 * entities and CDATA, then checks path lookup, the Feed and MediaContent fields read from it, and
 * how ElementList splits and joins.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules under the inbox: XmlParser, ContentNode paths, Feed, MediaContent and ElementList. */
public class ContentParsingTest {
	/**
	 * Channel 7 has two real entries plus one inside CDATA, channel 8 has an empty name and
	 * channel 9 has no children.
	 */
	private static final String INBOX = "<?xml version=\"1.0\"?>\r\n<!DOCTYPE channels [<!ELEMENT channels ANY>]>\r\n"
			+ "<a:channels lang='es'><!-- note -->\n<channel name=\"R&amp;B &lt;1&gt;\" id=\"7\" parental=\" TRUE \">"
			+ "<entry name=\"Clip\" id=\"70\" size=\"2048\" type=\"Video\" downloadUrl=\"d?a=1&amp;b=2\"/>"
			+ "<entry name=\"Note\" id=\"71\" size=\"x\" type=\"audio\"/><![CDATA[<entry name=\"no\"/>]]></channel>"
			+ "<channel name=\"\" id=\"8\"><entry name=\"lost\" id=\"80\"/></channel><channel id=\"9\"/></a:channels>";

	@Test
	public void inboxParsesIntoFeedsAndItems() {
		ContentNode root = new XmlParser().parse(INBOX);
		// Path indexes count from 1: {1, 2} picks the second channel, id 8, and {1, 4} asks for a
		// fourth channel, which gives null.
		ContentNode channels = root.resolvePath("channels", new int[] { 1 });
		assertEquals("es", channels.params.get("lang"));
		assertNull(root.resolvePath("channels/channel", new int[] { 1, 4 }));
		ContentNode second = root.resolvePath("channels/channel", new int[] { 1, 2 });
		assertEquals("8", second.params.get("id"));

		// Entities in the name are decoded, and the padded, upper-case parental value still reads
		// as true.
		Feed feed = Feed.parse(root.resolvePath("channels/channel", new int[] { 1, 1 }));
		assertEquals("R&B <1>", feed.name);
		assertTrue(feed.parental);
		assertFalse(feed.subscribed);
		assertEquals("", feed.advertisementId);
		assertEquals(2, feed.entries.size());
		MediaContent clip = (MediaContent) feed.entries.elementAt(0);
		assertEquals(2048, clip.size);
		assertTrue(clip.isVideo());
		assertEquals("d?a=1&b=2", clip.downloadUrl);
		assertEquals("", clip.streamingUrl);
		MediaContent note = (MediaContent) feed.entries.elementAt(1);
		// A size of "x" gives -1, and a lower-case audio type gives TYPE_SOUND.
		assertEquals(-1, note.size);
		assertEquals(MediaContent.TYPE_SOUND, note.type);

		// An empty name and a channel with no entries both give the shared Feed.empty.
		assertSame(Feed.empty, Feed.parse(second));
		assertSame(Feed.empty, Feed.parse(root.resolvePath("channels/channel", new int[] { 1, 3 })));
	}

	@Test
	public void elementListSplitsOnTheWholeSeparatorAndJoins() {
		ElementList list = new ElementList();
		// Splitting on the whole separator gives "a", "", "b", "", so joining with "&" gives
		// "a&&b&".
		list.split("a&amp;&amp;b&amp;", "&amp;");
		assertEquals(4, list.size());
		assertEquals("", list.getElement(1));
		assertEquals("", list.getElement(3));
		assertEquals("a&&b&", list.join("&"));
		// Empty text still gives one empty piece, so after inserting "x" in front the join is
		// "x,".
		list.split("", ",");
		assertEquals(1, list.size());
		list.insertElement("x", 0);
		assertEquals("x,", list.join(","));
	}
}
