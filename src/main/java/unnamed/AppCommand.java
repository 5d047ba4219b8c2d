package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * A Command that keeps its own copy of the label, command type,
 * priority and an optional image, and reports them through the
 * Command getters.*/
public final class AppCommand extends Command
{
  // Public Constructors ===========================================================
	/** Create a new Command with the given label, command type, and
	*  priority.
	* @param shortLabel short label for the command.
	* @param commandType type of command.
	* @param priority priority value for the command.*/
	public AppCommand(String shortLabel, int commandType, int priority)
	{
		this(shortLabel, commandType,priority, null);
	}
	
	/**Create a new Command with the given label, command type,
	*priority and image.
	*@param shortLabel short label for the command.
	*@param commandType type of command.
	*@param priority priority value for the command.
	*@param img image for the command, may be null.*/
	private AppCommand(String shortLabel, int commandType,int priority,Image img)
	{
		// The label, type and priority are copied into public fields because the overriding
		// getters below return these fields rather than the values held by Command.
		super(shortLabel, commandType,priority);
		this.label = shortLabel;  
		this.commandType = commandType;  
		this.priority = priority;
		this.icon = img;
	} 

	/** Create a new Command with an empty label and the given command
	* type; the priority value is 1.
	* @param commandType type of command*/
	public AppCommand(int commandType)
	{
	  // Delegates with an empty label and priority 1.
	  this("", commandType,1);
	}

	/** Create a new Command whose label defaults to an empty String,
	* with command type ITEM and priority 1.*/
	public AppCommand()
	{
		// Delegates to the type-only constructor, giving an empty label, command type ITEM and
		// priority 1.
		this(Command.ITEM);
	}
  
	// Public Methods ================================================================
  
	/** Gets the label of the Command
	*/
	public final String getLabel()
	{
		return label;
	}

	/** Gets the Command's type.*/
	public final int getCommandType()
	{
		return commandType;
	}

	/** Gets the Command's priority*/
	public final int getPriority()
	{
		return priority;
	}

  // Public Fields  ================================================================
  public String label;
  /**
   * These fields are public and mutable, so the getters report later changes. The values passed to
   * the Command constructor stay as they were.
   */
  public int commandType;
  public int priority;
  public Image icon;
}
