package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public class Screen implements KeyHandler {
		
	/*
	 * STATIC MEMBER VARIABLES
	 */
	
	public volatile static int fullScreenColor = 0;

	/**
	 * The color of button borders. Defaults to <code>0x808080</code>.
	 */
	public volatile static int borderColor = 0x808080;

	/**
	 * The color of button fill. Defaults to <code>0xc0c0c0</code>.
	 */
	public volatile static int fillColor = 0xc0c0c0;

	/**
	 * The color of the center button border. Defaults to <code>0xe0e0e0</code>.
	 */
	public volatile static int centerColor = 0xe0e0e0;

	/**
	 * The color of background. Defaults to <code>-1</code>.
	 */
	public volatile static int backgroundColor = -1;

	/**
	 * The color of the brand (colorBrand in prefs.ini). Defaults to <code>0</code>.
	 */
	public volatile static int brandColor = 0;

	/**
	 * The font used for labels.
	 */
	public volatile static BitmapFont font = null;

	/*
	 * PROTECTED/PRIVATE MEMBER VARIABLES
	 */
	
	/**
	 * Another canvas to go back to when exiting this one.
	 */
	public volatile Screen parent = null;

	/**
	 * Flag that indicates if this screen needs repainting.
	 */
	public volatile boolean needsRepaint = true;
	
	/**
	 * The command listener for user commands.
	 */
	public volatile CommandListener2 listener = null;
	
	/**
	 * The left and right commands to use for this canvas. If either element of
	 * this array is <code>null</code>, then no label will be drawn for the
	 * respective command. This array cannot be <code>null</code>;
	 */
	public volatile Command[] commands = new Command[] {
			null, null
	};

	/*
	 * CONSTRUCTORS
	 */
	
	/**
	 * Creates a new base screen. The current screen is assigned as parent.
	 */
	public Screen() {
		this.parent = GameScreen.getCurrentScreen();
	}

	/*
	 * PUBLIC MEMBER FUNCTIONS
	 */
	
	/**
	 * Marks this screen for repainting.
	 */
	public final void requestRepaint() {
		this.needsRepaint = true;
	}

	/**
	 * Makes this screen the current one.
	 */
	public final void show() {
		GameScreen.setCurrentScreen(this);
		requestRepaint();
	}

	/**
	 * Makes this screen's parent screen the current one.
	 */
	public final void back() {
		GameScreen.setCurrentScreen(this.parent);
		if (null != this.parent) {
			this.parent.requestRepaint();
		}
	}

	/**
	 * Sets the command at the given index.
	 * 
	 * @param index
	 *            the index: 0 = left, 1 = right
	 * @param command
	 *            the command, or <code>null</code> to hide it
	 */
	public final void setCommand(int index, Command command) {
		if(0 != index && 1 != index) return;
		this.commands[index] = command;
		this.requestRepaint();
	}

	/**
	 * Paints this screen's background and soft key labels.
	 */
	public void paint(Graphics g) {
		int screenWidth = GameScreen.instance.getWidth();
		int screenHeight = GameScreen.instance.getHeight();
		
		g.setClip(0, 0, screenWidth, screenHeight);

		// Fill the backround
		g.setColor(Screen.backgroundColor);
		g.fillRect(0, 0, screenWidth, screenHeight);

		// Draw the soft key labels. The 0th command is drawn on the left,
		// the 1st on the right.
		if (null != this.commands[0]) {
			drawSoftKey(g, this.commands[0], false);
		}

		if (null != this.commands[1]) {
			drawSoftKey(g, this.commands[1], true);
		}
	}

	public boolean handleKey(int keyCode) {
		// Bit 1 is the left soft key, bit 2 the right one.
		if(0 != (keyCode & 1)) {
			KeyInput.release(1);
			
			if (null != listener && null != commands[0]) {
				listener.commandAction(commands[0], this);
			} 
			return true;			
		}
		else if(0 != (keyCode & 2)) {
			KeyInput.release(2);
			
			if (null != listener && null != commands[1]) {
				listener.commandAction(commands[1], this);
			} 
			return true;
		}
		return false;
	}
	
	/*
	 * STATIC MEMBER FUNCTIONS
	 */
	
	/**
	 * Draws a soft key.
	 * 
	 * @param g The graphics object.
	 * @param c The command.
	 * @param isRight Draw on the right side?
	 */
	public static void drawSoftKey(Graphics g, Command c, boolean isRight) {
		String label = c.getLabel();
		int w = font.measure(label) + 8 + 4;
		int h = font.glyphHeight - 2;
		int x = (isRight ? GameScreen.instance.getWidth() - w - 4 : 4);
		int y = GameScreen.instance.getHeight() - 4 - h;
		
		g.setColor(borderColor);
		g.fillRoundRect(x, y, w, h, 8, 8);
		g.setColor(fillColor);
		g.fillRoundRect(x + 1, y + 1, w - 2, h - 2, 8, 8);
		font.drawString(g, label, x + w / 2 - 1, y + h / 2,
				Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * Draws a key.
	 * 
	 * @param g The graphics object.
	 * @param c The command.
	 */
	public static void drawCenterKey(Graphics g, Command c) {
		String label = c.getLabel();
		if (null == label) {
			return;
		}
		int w = font.measure(label) + 8 + 4;
		int h = font.glyphHeight - 2;
		int x = (GameScreen.instance.getWidth() - w) / 2;
		int y = GameScreen.instance.getHeight() - 4 - h;
		g.setColor(centerColor);
		g.fillRoundRect(x, y, w, h, 8, 8);
		g.setColor(fillColor);
		g.fillRoundRect(x + 1, y + 1, w - 2, h - 2, 8, 8);
		font.drawString(g, label, x + w / 2 - 1, y + h / 2,
				Graphics.HCENTER | Graphics.VCENTER);
	}

	public static void drawVerticalBar(Graphics g, int x, int y, int w, int h, int shift,
			int visibleProportionNumerator, int topProportionNumerator, int topProportionFraction,
			int backgroundColor, int slabFillColor, int slabBorderColor) {
		drawBar(g, x, y, w, h, shift, visibleProportionNumerator, topProportionNumerator,
				topProportionFraction, backgroundColor, slabFillColor, slabBorderColor, true);
	}

	public static void drawHorizontalBar(Graphics g, int x, int y, int w, int h, int shift,
			int visibleProportionNumerator, int topProportionNumerator, int topProportionFraction,
			int backgroundColor, int slabFillColor, int slabBorderColor) {
		drawBar(g, x, y, w, h, shift, visibleProportionNumerator, topProportionNumerator,
				topProportionFraction, backgroundColor, slabFillColor, slabBorderColor, false);
	}

	/**
	 * Draws a bar, given the topmost visible portion.
	 */
	public static void drawBar(Graphics g, int x, int y, int w, int h, int shift,
			int visibleProportionNumerator, int topProportionNumerator, int topProportionFraction,
			int backgroundColor, int slabFillColor, int slabBorderColor, boolean vertical) {

		// Draw the background and border if not transparent
		if (0 <= slabBorderColor) {
			g.setColor(slabBorderColor);
			g.fillRoundRect(x, y, w, h, 8, 8);
			x++;
			y++;
			w -= 2;
			h -= 2;
		}
		g.setColor(backgroundColor);
		g.fillRoundRect(x, y, w, h, 8, 8);

		// Find the slab's top-left corner and size
		int fractionTotal = topProportionNumerator * 256 + topProportionFraction;

		// Draw the slab
		g.setColor(slabFillColor);
		if (vertical) {
			int slabY = y + ((shift / 2) + (h * fractionTotal / 256))
					/ shift;
			int slabH = (shift / 2) + (h * visibleProportionNumerator);
			slabH = slabH / shift;

			g.fillRoundRect(x, slabY, w, slabH, 8, 8);
		}
		else {
			int slabX = x + ((shift / 2) + (w * fractionTotal / 256))
					/ shift;
			int slabW = (shift / 2) + (w * visibleProportionNumerator);
			slabW = slabW / shift;

			g.fillRoundRect(slabX, y, slabW, h, 8, 8);
		}
	}

}
