/*
 * Shows an alert offering an update, either mandatory or recommended, with Yes and No commands,
 * and acts as its own listener. Yes opens updateUrl through platformRequest on a separate thread
 * and then exits the MIDlet; if that throws, it returns and shows an error alert. No exits when
 * the update is mandatory and otherwise continues to the saved-login check.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class UpdateAlert extends Alert2 implements CommandListener2
{
    private String updateUrl;
    private boolean mandatory;
    
    public UpdateAlert( boolean mandatory, String updateUrl )
    {
        super( AppConfig.getString(mandatory ? "lblUpdateMandatory" : "lblUpdateRecommended"), null );
        
        this.mandatory = mandatory;
        this.updateUrl = updateUrl;
        
        showIcon = false;

        setCommand(1, AppConfig.cmdYes);
        setCommand(0, AppConfig.cmdNo);
        listener = this;
        
        // The alert is shown as soon as it is constructed, so creating one is enough to display
        // it.
        show();
    }
    
    public final void commandAction( Command command, Screen screen )
    {
        // Ignores commands raised by any other screen.
        if( this != screen )
        {
            return;
        }
        if( AppConfig.cmdYes == command )
        {
            new Thread()
            {
                public final void run()
                {
                    try
                    {
                        AppConfig.midlet.platformRequest( updateUrl );                        
                        AppConfig.midlet.commandAction( AppConfig.cmdExit, null );
                    }
                    catch ( Exception exception )
                    {
                        back();
                        Alert2.show( AppConfig.getString( "errUpdate" ), GameScreen.getCurrentScreen() );
                    }
                }
            }.start();
        }
        else if( AppConfig.cmdNo == command )
        {
            if( mandatory )
            {
                AppConfig.midlet.commandAction( AppConfig.cmdExit, null );
            }
            else
            {
                AppConfig.loginForm.checkSavedLogin();
            }
        }
    }
}
