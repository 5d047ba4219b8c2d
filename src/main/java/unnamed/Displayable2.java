package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Ticker;

/**
 * addCommand, setCommandListener, getTitle and setTicker match Displayable's methods, so lcdui
 * subclasses get them for free.
 */
public interface Displayable2 {
	public void addCommand(Command cmd);
	public void setCommandListener(CommandListener l);
	public String getTitle();

	/**
	 * Gets displayable's name.
	 */
	public String getName();

	/**
	 * Gets displayable's parent.
	 */
	public Displayable2 getParent();

	/**
	 * Gets properties which can be stored for a Displayable.
	 */
	public Hashtable getProperties();

	/**
	 * Sets a ticker.
	 */
	public void setTicker(Ticker ticker);
}
