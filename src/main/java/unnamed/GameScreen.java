/*
 * Owns the single full-screen canvas, created by the static initializer, and drives the app's
 * frame loop. start() runs the loop on a top-priority thread, which paints about 15 frames per
 * second until stop() sets the state to 2, and then stops key input. The loop and the key
 * callbacks both hand their work to the current Screen, each inside that screen's monitor, so a
 * screen never paints while it is handling a key. A screen is painted only when its needsRepaint
 * flag is set; otherwise the last buffered frame is shown again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements KeyHandler, Runnable {

	public static GameScreen instance;

	static {
		instance = new GameScreen();
	}

	private static Screen currentScreen = null;

	private static int state = 0;

	private GameScreen() {
		super(false);
		setFullScreenMode(true);
		// Set here as well as in the static initializer, so instance is already set while the
		// constructor is still running.
		instance = this;
		Screen defaultScreen = new Screen();
		// The default screen is its own parent, so going back from it stays on it.
		defaultScreen.parent = defaultScreen;
		setCurrentScreen(defaultScreen);
	}

	public static void start() {
		Thread t = new Thread(instance);
		t.setPriority(Thread.MAX_PRIORITY);
		t.start();
	}

	public static void stop() {
		setState(2);
	}

	public static Screen getCurrentScreen() {
		return currentScreen;
	}

	public static void setCurrentScreen(Screen screen) {
		currentScreen = screen;
	}

	private static int getState() {
		return state;
	}

	private static void setState(int newState) {
		state = newState;
	}

	private static void refreshCurrent() {
		Screen screenToPaint = getCurrentScreen();
		if (null != screenToPaint) {
			screenToPaint.requestRepaint();
		}
	}

	/**
	 * The main loop
	 */
	public final void run() {
		// start key input
		KeyInput.init(this, this);
		setState(1);

		final int FPS = 15;
		while (2 != getState()) {
			// measure the time when this frame's work begins
			final long beginTimeMillis = System.currentTimeMillis();
			long elapsedTimeMillis = 0;

			// While the canvas is hidden, the screen is marked for a repaint so it is drawn again
			// once the canvas is visible.
			if (isShown()) {
				paint(getGraphics());
				flushGraphics();
			} else {
				refreshCurrent();
				KeyInput.release(-1);
			}

			// then do the time calculation
			elapsedTimeMillis = System.currentTimeMillis() - beginTimeMillis;

			// 1000 / 15 is 66 in integer math, so a frame that took 20 ms waits 46 ms; at 66 ms or
			// more the thread only yields.
			long wait = ((1000 / FPS) - elapsedTimeMillis);

			if (0 < wait) {
				synchronized (this) {
					try {
						wait(wait);
					} catch (InterruptedException ie) {
					}
				}
			} else {
				Thread.yield();
			}

		}
		// stop key input
		KeyInput.stop();
	}

	public final boolean handleKey(int keyCode) {
		if (null == currentScreen) {
			// screen is not ready
			return false;
		}
		boolean result = false;
		synchronized (currentScreen) {
			result = currentScreen.handleKey(keyCode);
		}
		return result;
	}

	public final void paint(Graphics gg) {
		if (null == currentScreen) {
			// screen is not ready
			return;
		}
		synchronized (currentScreen) {
			try {
				// The flag is cleared before painting, so a paint that calls requestRepaint itself
				// gets another frame.
				if (currentScreen.needsRepaint) {
					currentScreen.needsRepaint = false;
					currentScreen.paint(gg);
				} else {
					// Nothing new: show the last frame of the off-screen buffer, as GameCanvas does
					// when the platform paints it (MicroEmulator's flushGraphics does).
					super.paint(gg);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void keyPressed(int keyCode) {
		KeyInput.keyPressed(keyCode);
	}

	public final void keyReleased(int keyCode) {
		KeyInput.keyReleased(keyCode);
	}

	public final void sizeChanged(int w, int h) {
		refreshCurrent();
	}
}
