package unnamed;

/**
 * An interface for key event handler.
 */
public interface KeyHandler {
	/**
	 * Returns true when the key was consumed.
	 */
	public boolean handleKey(int keyCode);
}
