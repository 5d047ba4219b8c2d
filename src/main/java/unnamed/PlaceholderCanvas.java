/*
 * Blank screen that paints a light blue background and, when background is set, centres that image
 * on it. It also reports the screen size to other code: getScreenWidth and getScreenHeight measure
 * once by creating a throwaway instance and cache the results in static fields that paint also
 * uses. Each instance records the navigator's current screen as its parent when constructed, so
 * Navigator.instance must be set before the first instance is built or the first size is asked
 * for.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Ticker;

/*
 * Placeholder screen that paints a solid background
 * and an optional centered image.
 */
public final class PlaceholderCanvas extends Canvas implements Displayable2
{
		//-----------------------------------------------------------
		// Static members
		//-----------------------------------------------------------
		
		private static int            screenWidth  = -1;
		/**
		 * -1 means not measured yet; initSize sets all four fields together.
		 */
		private static int            screenHeight = -1;
		private static int            halfWidth    = -1;
		private static int            halfHeight   = -1;
		
		//-----------------------------------------------------------
		// Public members
		//-----------------------------------------------------------

		public  Image                 background   = null;

		//-----------------------------------------------------------
		// Private members
		//-----------------------------------------------------------
		
		private String                label        = "?";
		private Displayable2          parent       = null;
		/**
		 * Created on the first getProperties call and kept for the life of the instance.
		 */
		private Hashtable             properties   = null;
		
		//-----------------------------------------------------------
		// Interface Implementations
		//-----------------------------------------------------------
		
		public final String getName() {
				
				return label;
		}

		public final String getTitle() {
				
				// Fixed title, the same for every instance whatever its label.
				return "[GCanvas]";
		}
		
		public final Displayable2 getParent() {
				
				return parent;
		}
		
		/**
		 * Tickers are ignored; this canvas never shows one.
		 */
		public final void setTicker(Ticker ticker) {}
		
		public final Hashtable getProperties() {
				
				if (properties == null) properties = new Hashtable();
				return properties;
		}
		
		//-----------------------------------------------------------
		// Standard methods
		//-----------------------------------------------------------
		
		public PlaceholderCanvas(String tag) {
				
				this.label   = tag;
				// The parent is whatever screen is current at construction time, read from
				// Navigator.instance.
				this.parent  = Navigator.instance.currentScreen;
		}
		
		//-----------------------------------------------------------
		// Public methods
		//-----------------------------------------------------------
		
		public static final int getScreenWidth() {
				
				if (screenWidth == -1) initSize();
				return screenWidth;
		}
		
		public static final int getScreenHeight() {
				
				// Tests screenWidth rather than screenHeight because initSize sets both in one
				// call.
				if (screenWidth == -1) initSize();
				return screenHeight;
		}
		
		//-----------------------------------------------------------
		// Private methods
		//-----------------------------------------------------------
		
		private static final void initSize() {
				
				// A canvas only knows its size once it exists, so a throwaway instance tagged "0"
				// is built just to measure.
				final PlaceholderCanvas canvas = new PlaceholderCanvas("0");
				
				screenWidth  = canvas.getWidth();
				screenHeight = canvas.getHeight();
				
				// Shifting right by one halves each size, e.g. a 240 by 320 screen gives a centre
				// of 120, 160.
				halfWidth  = (screenWidth  >> 1);
				halfHeight = (screenHeight >> 1);
		}
		
		//-----------------------------------------------------------
		// Framework methods
		//-----------------------------------------------------------

		public final void paint(Graphics g) {
				
				// Needed even for a constructed instance, since halfWidth and halfHeight are only
				// filled in by initSize.
				if (screenWidth == -1) initSize();
				
				// Clear background
				g.setColor(0xD6E7FF);
				g.fillRect(0, 0, screenWidth, screenHeight);
				
				// Draw background image if available
				if (null != background) {
						
						// Anchoring at the centre point with VCENTER and HCENTER centres the image
						// whatever its size.
						g.drawImage(background, halfWidth, halfHeight, Graphics.VCENTER | Graphics.HCENTER);
				}
		}
}
