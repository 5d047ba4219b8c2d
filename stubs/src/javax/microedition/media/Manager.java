/*
 * Stand-in for the JSR-135 Manager, put before MicroEmulator's (whose createPlayer always returns
 * null) on the class path. Its players fetch their URL and play it silently: see FetchedPlayer.
 */
package javax.microedition.media;

public final class Manager {
	private Manager() {
	}

	public static Player createPlayer(String locator) throws MediaException {
		if (null == locator) {
			throw new IllegalArgumentException("No locator");
		}
		return new FetchedPlayer(locator);
	}
}
