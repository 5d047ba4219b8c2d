package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Command listener that also receives the screen the command came from.
 */
public interface CommandListener2 {
  /**
   * The source screen is passed so that implementations can ignore commands from other screens.
   */
  public void commandAction(Command cmd, Screen scr);
}
