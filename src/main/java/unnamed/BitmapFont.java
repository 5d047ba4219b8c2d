package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The bitmap font.
 */
public final class BitmapFont {
	/** Font style mode (1 bold, 2 shadow, 4 underline). */
	private int style;
	
	/** Font image. */
	private Image[] glyphs;
	
	/** Character advances. */
	private int[] advances;
	
	/** Interval between characters. */
	private int spacing;
	
	/** The horizontal size of a character. */
	private int glyphWidth;
	
	/** The vertical size of a character. */
	public int glyphHeight;
	
	/**
	 * Underline glyph baseline offset.
	 */
	private int underlineOffset;
	
	/**
	 * Number of rows on the image.
	 */
	private int rows;
	
	/**
	 * Number of columns on the image.
	 */
	private int cols;
	
	/**
	 * Number of layers used for image blending, stored into several images.
	 */
	private int layers;
	
	/**
	 * The first character mapped into the font.<br>
	 * The N'th character of the font will be retrieved by subtracting this value.
	 * @see #glyphs
	 */
	private int firstChar;
	
	/** The color for underline styled fonts. */
	private int underlineColor;
	
	/**
	 * The clip is saved before each glyph, because clipIntersect narrows it and it must be put
	 * back afterwards.
	 */
	private int clipX;
	private int clipY;
	private int clipWidth;
	private int clipHeight;
	
	/**
	 * One image is loaded per layer from mapping[i]. Any failure, including a short mapping array,
	 * becomes an IllegalArgumentException.
	 */
	public static BitmapFont load(String[] mapping, int style, int color,
		int cols, int rows, int layers, int firstChar, int[] advances, int spacing, int underlineOffset) {
		Image[] glyphs;
		
		// Load image
		glyphs = new Image[layers];
		try {
			for(int i = 0; i < layers; ++i) {
				glyphs[i] = Image.createImage(mapping[i]);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			throw new IllegalArgumentException("Could not locate font: " + t);
		}
		return new BitmapFont(glyphs, style, color, cols, rows, layers, firstChar, advances, spacing, underlineOffset);
	}

	/**
	 * Creates an instance of bitmap font.<br>
	 * The underline is drawn with color 0.
	 */
	private BitmapFont(Image[] glyphs, int style, int color, int cols, int rows,
		int layers, int firstChar, int[] advances, int spacing, int underlineOffset) {
		// Store glyphs
		this.glyphs = glyphs;
		this.style = style;
		this.cols = cols;
		this.rows = rows;
		this.layers = layers;
		this.firstChar = firstChar;
		this.advances = advances;
		this.spacing = spacing;
		this.underlineOffset = underlineOffset;

		// Calc font glyphs dimensions
		try {
			// The cell size is the first image's size divided by the grid: a 160x96 image with 16
			// columns and 6 rows gives 10x16 cells. Zero columns or rows ends up as an
			// IllegalArgumentException.
			glyphWidth = this.glyphs[0].getWidth() / this.cols;
			glyphHeight = this.glyphs[0].getHeight() / this.rows;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new IllegalArgumentException("Specified font is invalid: " + t);
		}
	}

	private int measureChars(char[] text, int offset, int length) {
		int w = 0;
		for (int i = offset; i < offset + length; ++i) {
			w += charAdvance(text[i]);
		}
		return w;
	}

	private int charAdvance(char c) {
		// Get character index and width
		c -= firstChar;
		if (0 > c || advances.length <= c) {
			c = 0;
		}

		// Apply right spacing
		return advances[c] + spacing;
	}

	/**
	 * Determines the size of a string.
	 * @param str String to measure.
	 * @return The width of the string in pixels.
	 */
	public final int measure(String str) {
		return measureChars(str.toCharArray(), 0, str.length());
	}

	private int measureRange(String str, int offset, int length) {
		return measureChars(str.toCharArray(), offset, length);
	}

	/**
	 * Gets the number of characters from a string that can fit into the specified
	 * width.
	 * @param str String to test.
	 * @param maxWidth Maximum width, in pixels.
	 * @return Number of characters that can fit in the given width.
	 */
	public final int fitChars(String str, int maxWidth) {
		// Step 1. Special case: the whole string fits
		if (measure(str) <= maxWidth) {
			// For any maxWidth >= 0, min always holds a prefix length that fits, since an empty
			// prefix measures 0.
			return str.length();
		}

		// Step 2. Algorithm: Binary Search the best fit
		int min, max, mid;
		min = 0;
		max = str.length();

		while (min < max) {
			// Find middle index
			mid = (min + max) / 2;
			// Stops when the interval can no longer shrink, which avoids an endless loop when max
			// is min + 1.
			if (min == mid) {
				break;
			}

			// If the string does not fit, search in the first half
			// otherwise, search in the last half of the interval; max never fits
			if (measureRange(str, 0, mid) <= maxWidth) {
				min = mid;
			} else {
				max = mid;
			}
		}

		// Step 3. That was it
		return min;
	}

	/**
	 * 'Blits' the string to a pen beginning at the current x, y position
	 * anchored by the specified graphics anchor.
	 * @param str String to draw.
	 * @param align Vertical and horizontal text alignment.
	 */
	private void drawChars(Graphics g, char[] str, int offset, int len, int x, int y, int align) {
		// Correct drawing offsets differently depending on alignment
		if (0 != (align & Graphics.RIGHT)) {
			// RIGHT and HCENTER shift left by the full or half string width. BOTTOM and VCENTER
			// shift up by the full or half glyph height.
			x -= measureChars(str, offset, len);
		} else if (0 != (align & Graphics.HCENTER)) {
			x -= measureChars(str, offset, len) / 2;
		}
		if (0 != (align & Graphics.BOTTOM)) {
			y -= glyphHeight;
		} else if (0 != (align & Graphics.VCENTER)) {
			y -= glyphHeight / 2;
		}

		// Draw characters
		for (int i = offset; i < offset + len; ++i) {
			// Draw with all images
			for (int j = 0; j < layers; ++j) {
				// Every layer image is drawn at the same spot, stacking the layers for each
				// character.
				drawGlyph(g, glyphs[j], str[i], x, y, Graphics.TOP | Graphics.LEFT);
			}

			// Shift to the next position
			x += charAdvance(str[i]);
		}
	}

	/**
	 * 'Blits' the string to a pen beginning at the current x, y position
	 * anchored by the specified graphics anchor.
	 * @param str String to draw.
	 * @param align Vertical and horizontal text alignment.
	 */
	public final void drawString(Graphics g, String str, int x, int y, int align) {
		drawChars(g, str.toCharArray(), 0, str.length(), x, y, align);
	}

	/**
	 * Draws an image glyph.
	 */
	private void drawGlyph(Graphics g, Image glyphs, char c, int x, int y, int align) {
		// Get clipping values
		clipX = g.getClipX();
		clipY = g.getClipY();
		clipWidth = g.getClipWidth();
		clipHeight = g.getClipHeight();

		// Get character index; characters outside the image map to 0
		c = (char)(c - firstChar);
		// Characters outside the rows * cols grid use cell 0.
		int rect = (rows * cols <= c) ? 0 : c;

		// Get character outline information
		int advance = advances[rect];
		int gh = glyphHeight;
		int cy = rect / cols;
		int cx = rect % cols;

		// Calculate image position
		int ix = x - glyphWidth * cx;
		int iy = y - glyphHeight * cy;

		// Draw glyph
		if (0 != (style & 2)) {
			// Draw the shadow
			if (clipIntersect(g, x + 1, y, advance, gh / 2)) {
				g.drawImage(glyphs, ix + 1, iy, align);
			}
			if (clipIntersect(g, x, y + gh / 2, advance, gh / 2)) {
				g.drawImage(glyphs, ix, iy, align);
			}

			// Draw bold
			if (0 != (style & 1)) {
				if (clipIntersect(g, x, y, advance, gh / 2)) {
					g.drawImage(glyphs, ix + 2, iy, align);
				}
				if (clipIntersect(g, x, y + gh / 2, advance, gh / 2)) {
					g.drawImage(glyphs, ix + 1, iy, align);
				}
			}
		} else {
			// Draw the glyph
			if (clipIntersect(g, x, y, advance, gh)) {
				g.drawImage(glyphs, ix, iy, align);

				// Draw bold
				if (0 != (style & 1)) {
					g.drawImage(glyphs, ix + 1, iy, align);
				}
			}
		}

		// Restore clipping values
		g.setClip(clipX, clipY, clipWidth, clipHeight);

		// Draw underline
		if (0 != (style & 4)) {
			// The underline runs the glyph's advance plus spacing, 2 px below underlineOffset.
			g.setColor(underlineColor);
			g.drawLine(x, y + underlineOffset + 2, x + advances[rect] + spacing,
				y + underlineOffset + 2);
		}
	}

	/**
	 * Intersects the current clip region with the specified rectangle.
	 */
	private boolean clipIntersect(Graphics g, int x, int y, int width, int height) {
		// Absolute coordinates
		int right = Math.min(x + width, clipX + clipWidth);
		int bottom = Math.min(y + height, clipY + clipHeight);
		int left = Math.max(x, clipX);
		int top = Math.max(y, clipY);

		// Check with screen bounds
		if (left >= right || top >= bottom) {
			return false;
		}

		// Adjust clip
		g.setClip(left, top, right - left, bottom - top);

		return true;
	}
}
