package unnamed;

import java.util.Vector;

public final class Feed extends ParamReader {
    
	public static Feed empty = new Feed();
	
	/**
	 * The name of this feed.
	 */
	public String name = null;

	/**
	 * The id of this feed.
	 */
	public String id = null;

	/**
	 * The id of the matching advertisement.
	 */
	public String advertisementId = null;

	/**
	 * Indicator whether the contents are parental or not.
	 */
	public boolean parental = false;

	/**
	 * Indicator to see if the user is subscribed.
	 */
	public boolean subscribed = false;

	/**
	 * The entries of this feed.
	 */
	public Vector entries = new Vector();
	
	private Feed(){		
	}

	/**
	 * Private constructor for a <code>Feed</code> record.
	 * 
	 * @param name
	 *            The name of this feed.
	 * @param id
	 *            The id of this feed.
	 * @param parental
	 *            Whether the contents are parental.
	 * @param subscribed
	 *            Whether the user is subscribed.
	 * @param advertisementId
	 *            The id of the matching advertisement.
	 */
	private Feed(final String name, final String id, final boolean parental, final boolean subscribed,
			final String advertisementId) {
		super();
		this.name = name;
		this.id = id;
		this.advertisementId = advertisementId;
		this.subscribed = subscribed;
		this.parental = parental;
	}

	/**
	 * Parse a feed.
	 * 
	 * @param node
	 *            The feed node.
	 * @return The parsed feed.
	 */
	public static Feed parse(final ContentNode node) {
		final String name = getParameter(node, "name");
		final String id = getParameter(node, "id");
		final String advertisementId = getParameter(node, "advertisementId");
		final boolean parental = isParameterEqual(node, "parental", "true");
		final boolean subscribed = isParameterEqual(node, "subscribed", "true");

		if (0 >= name.length() || 0 >= id.length()) {
			return empty;
		}

		final Feed feed = new Feed(name, id, parental, subscribed, advertisementId);
		final ElementList list = node.children;
		for (int i = 0; i < list.size(); i++) {
			final ContentNode child = (ContentNode) list.getElement(i);
			if (null != child.name && child.name.equals("entry")) {
				final MediaContent content = MediaContent.fromNode(child);
				feed.entries.addElement(content);
			}
		}

		return feed;
	}
}
