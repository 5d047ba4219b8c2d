/*
 * Turns platform key codes into bit flags held in keyState and passes each press to a KeyHandler.
 * init does its work only while canvas is still null: it works out the soft key codes, registers a
 * KeyHold for each flag in heldKeys, and schedules KeyPoller every 66 ms on timer to resend keys
 * that are held down. keyPressed and keyReleased set and clear the bits that isPressed, and
 * through it KeyHold, read. stop cancels the timer and empties heldKeys.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;

public final class KeyInput {
  public static int leftSoftKey = 0;
  public static int rightSoftKey = 0;
  /**
   * The key event thread writes these bits and the poller thread reads them, so the field is
   * volatile. Changes go through the synchronized press and release so that concurrent bit updates
   * are not lost.
   */
  public static volatile int keyState = 0;

  public static Hashtable heldKeys = new Hashtable();

  public static Timer timer = new Timer();

  public static KeyHandler listener = null;
  public static Canvas canvas = null;

  public static void init(Canvas canvas, KeyHandler listener) {
    if (null == KeyInput.canvas) {
      KeyInput.canvas = canvas;
      KeyInput.listener = listener;
      // Soft key codes that were set to non-zero values beforehand skip detection.
      if (0 == leftSoftKey || 0 == rightSoftKey) detectSoftKeys();

      // soft keys and game actions
      heldKeys.put(new Integer(1), new KeyHold(1));
      heldKeys.put(new Integer(2), new KeyHold(2));
      heldKeys.put(new Integer(4), new KeyHold(4));
      heldKeys.put(new Integer(8), new KeyHold(8));
      heldKeys.put(new Integer(16), new KeyHold(16));
      heldKeys.put(new Integer(32), new KeyHold(32));
      heldKeys.put(new Integer(64), new KeyHold(64));
      heldKeys.put(new Integer(128), new KeyHold(128));
      heldKeys.put(new Integer(256), new KeyHold(256));
      heldKeys.put(new Integer(512), new KeyHold(512));
      heldKeys.put(new Integer(1024), new KeyHold(1024));

      // number keys 0 to 9
      heldKeys.put(new Integer(2048), new KeyHold(2048));
      heldKeys.put(new Integer(4096), new KeyHold(4096));
      heldKeys.put(new Integer(8192), new KeyHold(8192));
      heldKeys.put(new Integer(16384), new KeyHold(16384));
      heldKeys.put(new Integer(32768), new KeyHold(32768));
      heldKeys.put(new Integer(65536), new KeyHold(65536));
      heldKeys.put(new Integer(131072), new KeyHold(131072));
      heldKeys.put(new Integer(262144), new KeyHold(262144));
      heldKeys.put(new Integer(524288), new KeyHold(524288));
      heldKeys.put(new Integer(1048576), new KeyHold(1048576));

      // pound and star
      heldKeys.put(new Integer(2097152), new KeyHold(2097152));
      heldKeys.put(new Integer(4194304), new KeyHold(4194304));

      timer.schedule(new KeyPoller(), 0L, 66L);
    }
  }

  public static void stop() {
    timer.cancel();

    heldKeys.clear();
  }

  public static boolean isPressed(int key) {
    return 0 != (KeyInput.keyState & key);
  }

  private synchronized static void press(int key) {
    KeyInput.keyState |= key;
  }

  public synchronized static void release(int key) {
    KeyInput.keyState &= ~key;
  }

  public static void keyPressed(int key) {
    int mask = mapKeyToFlags(key);

    press(mask);

    // The listener receives the mask, which is 0 for a key that maps to no flag.
    if (null != KeyInput.listener) KeyInput.listener.handleKey(mask);
  }

  public static void keyReleased(int key) {
    release(mapKeyToFlags(key));
  }

  private static int mapKeyToFlags(int key) {
    int mask = 0;

    if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {
      // Each digit key gets its own flag: KEY_NUM5 gives 2048 << 5 = 65536.
      mask |= 2048 << (key - Canvas.KEY_NUM0);
    } else if (key == Canvas.KEY_POUND) {
      mask |= 0x200000;
    } else if (key == Canvas.KEY_STAR) {
      mask |= 0x400000;
    } else {
      // A soft key whose code also maps to a game action sets both bits.
      if (key == KeyInput.leftSoftKey) mask |= 1;
      if (key == KeyInput.rightSoftKey) mask |= 2;

      if (null != KeyInput.canvas) {
        // UP, DOWN, LEFT, RIGHT and FIRE give bits 4, 8, 16, 32 and 64; other game actions add
        // nothing.
        switch (KeyInput.canvas.getGameAction(key)) {
          case javax.microedition.lcdui.Canvas.UP: mask |= 4; break;
          case javax.microedition.lcdui.Canvas.DOWN: mask |= 8; break;
          case javax.microedition.lcdui.Canvas.LEFT: mask |= 0x10; break;
          case javax.microedition.lcdui.Canvas.RIGHT: mask |= 0x20; break;
          case javax.microedition.lcdui.Canvas.FIRE: mask |= 0x40; break;
        }
      }
    }

    return mask;
  }

  /**
   * The vendor classes are checked first. Nokia gets -6 and -7, Siemens -1 and -4, and Motorola 21
   * and 22 or their negatives. Other devices are probed by key name, and a code that no probe
   * finds stays 0.
   */
  private static void detectSoftKeys() {
    // assume no soft keys
    KeyInput.leftSoftKey = 0;
    KeyInput.rightSoftKey = 0;

    if (null == KeyInput.canvas) return;

    // special classes to identify Nokia, Siemens & Motorola phones
    Class clsNokia = null;
    Class clsSiemens = null;
    Class clsMoto = null;

    // try to identify Nokia
    try {
      clsNokia = Class.forName("com.nokia.mid.ui.FullCanvas");
    } catch (ClassNotFoundException ignore) {}

    if (null != clsNokia) {
      // a Nokia
      KeyInput.leftSoftKey = -6;
      KeyInput.rightSoftKey = -7;
    } else {
      // try to identify Siemens
      try {
        clsSiemens = Class.forName("com.siemens.mp.lcdui.Image");
      } catch (ClassNotFoundException ignore) {}

      if (null != clsSiemens) {
        // a Siemens
        KeyInput.leftSoftKey = -1;
        KeyInput.rightSoftKey = -4;
      } else {
        // try to identify Motorola
        try {
          clsMoto = Class.forName("com.motorola.phonebook.PhoneBookRecord");
        } catch (ClassNotFoundException ignore) {}

        if (null != clsMoto) {
          // a Moto
          int i = -21;
          // adjust is -1 when the name of key -21 contains SOFT, which gives -21 and -22;
          // otherwise the codes are 21 and 22.
          int adjust = (KeyInput.canvas.getKeyName(i).toUpperCase().indexOf("SOFT") >= 0) ? -1 : 1;
          KeyInput.leftSoftKey = adjust * 21;
          KeyInput.rightSoftKey = adjust * 22;
        } else {
          boolean found = false;

          // try the native keys first
          try {
            String keyName = KeyInput.canvas.getKeyName(21);
            if (keyName.toUpperCase().indexOf("SOFT") >= 0) {
              KeyInput.leftSoftKey = 21;
              KeyInput.rightSoftKey = 22;
              found = true;
            }
          } catch(Exception ignore) {}

          // check for the first code being a soft key
          try {
            // This check runs even after 21 matched, so a match here replaces 21 and 22 with -6
            // and -7.
            String keyName = KeyInput.canvas.getKeyName(-6);
            if (keyName.toUpperCase().indexOf("SOFT") >= 0) {
              KeyInput.leftSoftKey = -6;
              KeyInput.rightSoftKey = -7;
              found = true;
            }
          } catch(Exception ignore) {}

          // if we've not found it insist that the keys are labelled soft1 and soft2
          if (!found) {
            // Scans codes -127 to 126. getKeyName may throw IllegalArgumentException for codes
            // that are not keys, so each code has its own catch. A name containing SOFT and 1 sets
            // the left key, SOFT and 2 the right key, and later matches overwrite earlier ones.
            for (int i = -127; i < 127; ++i) {
              try {
                String keyName = KeyInput.canvas.getKeyName(i);
                if (keyName.toUpperCase().indexOf("SOFT") >= 0) {
                  if (keyName.indexOf("1") >= 0) KeyInput.leftSoftKey = i;
                  if (keyName.indexOf("2") >= 0) KeyInput.rightSoftKey = i;
                }
              } catch (Exception ignore) {}
            }
          }
        }
      }
    }
  }
}
