/*
 * Auto-repeat timer for one key flag. While the key is up, each poll stores the time; once the key
 * has been held 500 ms, every later poll returns true.
 */
package unnamed;

public final class KeyHold {
  public int keyCode;

  private long lastTime;

  public KeyHold(int keyCode) {
    this.keyCode = keyCode;

    // Long.MAX_VALUE makes now minus lastTime negative, so nothing repeats until the key has been
    // seen up at least once.
    this.lastTime = Long.MAX_VALUE;
  }

  public final boolean isRepeatDue(long now) {
    if (KeyInput.isPressed(this.keyCode)) {
      return 500L <= (now - this.lastTime);
    } else {
      this.lastTime = now;
    }

    return false;
  }
}
