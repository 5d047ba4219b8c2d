/*
 * Builds a media item from a parsed ContentNode: fromNode reads the name, id, size, type and URL
 * parameters through the ParamReader helpers and passes them to the private constructor. The type
 * text is mapped to one of the TYPE_ constants, and getTypeLabel turns that constant into a
 * localized label.
 */
package unnamed;

/**
 * Media content item read from a parsed XML node.
 */
public final class MediaContent
    extends ParamReader
{
  public String name        = null;
  public String id          = null;
  public int    size        = 0;
  /**
   * -1 marks a type string that was missing or not recognised by parseType.
   */
  public int    type        = -1;
  public String streamingUrl = null;
  public String downloadUrl = null;

  public final static int TYPE_IMAGE = 0;
  public final static int TYPE_SOUND = 1;
  public final static int TYPE_TEXT  = 2;
  public final static int TYPE_VIDEO = 3;

  private MediaContent(String name, String id, int size, int type, String contentType, String streamingUrl, String downloadUrl) {

    this.name         = name;
    this.id           = id;
    this.size         = size;
    this.type         = type;
    this.streamingUrl = streamingUrl;
    this.downloadUrl  = downloadUrl;
  }

  /**
   * Any value outside the four TYPE_ constants, including -1, gets the lblContentTypeUnknown
   * label.
   */
  public final String getTypeLabel() {

    switch (type) {
      case TYPE_IMAGE:
        return AppConfig.getString("lblContentTypeImage");

      case TYPE_SOUND:
        return AppConfig.getString("lblContentTypeSound");

      case TYPE_TEXT:
        return AppConfig.getString("lblContentTypeText");

      case TYPE_VIDEO:
        return AppConfig.getString("lblContentTypeVideo");

      default:
        return AppConfig.getString("lblContentTypeUnknown");
    }
  }

  /**
   * Returns true if this content is video type.
   */
  public final boolean isVideo() {

    return (TYPE_VIDEO == type);
  }

  private final static int parseType(String type) {

    if (null != type) {

      // Matching ignores case, so "Audio" or "AUDIO" give TYPE_SOUND; the source word is audio
      // while the constant is named TYPE_SOUND.
      type = type.toLowerCase();

      if (type.equals("image"))
        return TYPE_IMAGE;

      else if (type.equals("audio"))
        return TYPE_SOUND;

      else if (type.equals("text"))
        return TYPE_TEXT;

      else if (type.equals("video"))
        return TYPE_VIDEO;
    }
    // Reached for a null type or any other word, e.g. "pdf", which gives the unknown type.
    return -1;
  }

  /**
   * The only way to build an instance, since the constructor is private.
   */
  public final static MediaContent fromNode(ContentNode node) {

    final String name   = getParameter(node, "name");
    final String id     = getParameter(node, "id");
    final int    size   = getIntParameter(node, "size");
    final int    type   = parseType(getParameter(node, "type"));

    final String contentType = getParameter(node, "contentType");
    final String streamingUrl = getParameter(node, "streamingUrl");
    final String downloadUrl = getParameter(node, "downloadUrl");

    return new MediaContent(name, id, size, type, contentType, streamingUrl, downloadUrl);
  }
}
