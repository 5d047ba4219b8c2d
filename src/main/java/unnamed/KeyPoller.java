/*
 * Timer task that KeyInput runs every 66 ms. It asks each registered KeyHold whether a repeat is
 * due and, if one is, sends that key flag to KeyInput.listener again.
 */
package unnamed;

import java.util.Enumeration;
import java.util.TimerTask;

public final class KeyPoller extends TimerTask {
  public final void run() {
    long now = System.currentTimeMillis();

    KeyHold keyHold;

    Enumeration en = KeyInput.heldKeys.elements();
    while (en.hasMoreElements()) {
      keyHold = (KeyHold) en.nextElement();
      if (null != KeyInput.listener && keyHold.isRepeatDue(now)) {
        if (null != KeyInput.listener) KeyInput.listener.handleKey(keyHold.keyCode);
      }
    }
  }
}
