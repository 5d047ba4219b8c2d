package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * When returnScreen is given, the constructor blocks until the confirm key is pressed and then
 * shows returnScreen. Without it, the alert is a progress message and returns at once.
 */
public class Alert2 extends Screen {

	public Screen returnScreen;

	public String message;

	public boolean showIcon = true;

	/** Set by the confirm key, so a press before the wait, or a spurious wakeup, is not lost. */
	private boolean confirmed = false;

	/**
	 * A null message throws.
	 */
	public Alert2(String msg, Screen returnScreen) {
		this.returnScreen = returnScreen;
		message = msg;
		if (null == message) {
			throw new RuntimeException("Cannot create empty alerts.");
		}
		if (null != returnScreen) {
			setCommand(1, AppConfig.cmdOK);
		}
		// Shown before waiting so it is visible while the caller blocks; handleKey's notify
		// releases it.
		show();
		if (null != returnScreen) {
			synchronized (this) {
				while (!confirmed) {
					try {
						wait();
					} catch (InterruptedException ie) {
					}
				}
			}
			returnScreen.show();
		}
	}

	public final void paint(Graphics g) {
		super.paint(g);
		// calculate basic positions and font metrics
		int lineHeight = (font.glyphHeight - 2);
		int totalWidth = GameScreen.instance.getWidth();
		int totalHeight = GameScreen.instance.getHeight();
		//draw version label
		if (null != AppConfig.appVersion) {
			String ver = 'v' + AppConfig.appVersion;
			// Text width plus 12 padding, placed 4 pixels from the right edge.
			int bw = font.measure(ver) + 8 + 4;
			int bx = totalWidth - bw - 4;
			int by = 4;
			g.setColor(centerColor);
			g.fillRoundRect(bx, by, bw, lineHeight, 8, 8);
			font.drawString(g, ver, bx + 4, by, Graphics.TOP | Graphics.LEFT);
		}
		//draw splash screen
		g.drawImage(AppConfig.splashImage, totalWidth / 2, totalHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		// The message box starts 4 pixels below the splash image's bottom edge.
		int offset = 4 + AppConfig.splashImage.getHeight() / 2;
		offset = totalHeight / 2 + offset;
		//draw progress icon
		if (showIcon && (null == returnScreen)) {
			Image nextFrame = AppConfig.nextProgressFrame();
			g.drawImage(nextFrame, totalWidth / 2, totalHeight - 4, Graphics.BOTTOM | Graphics.HCENTER);
		}
		// prepare for the main part - the rounded message box
		int marginLeft = 20;
		int boxWidth = totalWidth - (marginLeft << 1);
		int margins = 2 << 1;
		int wrapWidth = boxWidth - margins - 8;
		String[] texts = StringUtils.wrapText(message, font, wrapWidth);
		// A single line shrinks the box and centres it. With width 240, wrapWidth is 188; a 100
		// pixel text gives off 88, so the box moves 44 right and is 112 wide.
		if (1 == texts.length) {
			int off = wrapWidth - font.measure(texts[0]);
			off = Math.max(0, off);
			marginLeft += (off >> 1);
			boxWidth -= off;
		}
		//draw the message
		int boxHeight = lineHeight * texts.length;
		g.setColor(centerColor);
		g.fillRoundRect(marginLeft, offset, boxWidth, boxHeight, 8, 8);
		g.setColor(fillColor);
		g.fillRoundRect(marginLeft + 1, offset + 1, boxWidth - 2, boxHeight - 2, 8, 8);
		marginLeft += 2 + 2 + 2;
		// clip to the text area
		g.setClip(marginLeft, offset, wrapWidth, boxHeight);
		for (int t = 0; t < texts.length; ++t) {
			font.drawString(g, texts[t], totalWidth / 2, offset - 1, Graphics.TOP | Graphics.HCENTER);
			offset += lineHeight;
		}
		// Asks for the next frame at once so the progress icon keeps animating.
		requestRepaint();
	}

	public final boolean handleKey(int keyCode) {
		// Key bit 2 only closes a modal alert; otherwise the key goes to Screen.
		if (0 != (keyCode & 2)) {
			if (null != returnScreen) {
				synchronized (this) {
					confirmed = true;
					notify();
				}
				return true;
			}
		}
		return super.handleKey(keyCode);
	}

	public static Screen create(String s, Screen returnScreen) {
		return new Alert2(s, returnScreen);
	}

	public static Screen show(String s, Screen returnScreen) {
		return create(s, returnScreen);
	}

	public static Screen showMessage(String s) {
		return show(s, null);
	}
}
