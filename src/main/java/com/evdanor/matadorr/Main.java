/*
 * Starts the application and routes global and HTTP-error commands. startApp sets up AppConfig
 * once, shows loading messages, loads images, builds the Navigator on a background thread and
 * starts an UpdateChecker. commandAction handles exit by running AppConfig.shutdown on its own
 * thread before destroying the MIDlet. HTTP connect and access errors show an alert and then take
 * that same exit path.
 */
package com.evdanor.matadorr;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Alert2;
import unnamed.AppConfig;
import unnamed.Screen;
import unnamed.CommandListener2;
import unnamed.GameScreen;
import unnamed.HttpFetcher;
import unnamed.Navigator;
import unnamed.UpdateChecker;

public class Main extends MIDlet implements CommandListener2
{
	public void startApp()
	{
		// resume from pause?
		if (null != AppConfig.midlet && null != AppConfig.display)
		{
			return;
		}

		// If init fails, the MIDlet ends before any message is shown or any thread is started.
		if (!AppConfig.init(this, Display.getDisplay(this)))
		{
			notifyDestroyed();
			return;
		}

		Alert2.showMessage(AppConfig.getString("prgLoading1"));

		// load images
		AppConfig.loadImages();

		// initialize screen navigator
		new Thread()
		{
			public final void run()
			{
				String phone = AppConfig.midlet.getAppProperty("phone");

				// A missing or empty phone property falls back to the built-in number.
				if (null == phone || 0 >= phone.length())
				{
					phone = "+19999888777";
				}

				AppConfig.adManager = new Navigator(AppConfig.midlet, AppConfig.brandId, AppConfig.appVersion, "", AppConfig.getString("localeId"), phone, "hello");
				// adsShown is set only when init returns on this thread, so the rest of startApp
				// does not wait for it.
				AppConfig.adsShown = AppConfig.adManager.init();
			}
		}.start();

		Alert2.showMessage(AppConfig.getString("prgLoading2"));

		// check version update
		new UpdateChecker().start();
	}

	public void pauseApp()
	{
	}

	public void destroyApp(boolean isUnconditional)
	{
	}

	public void commandAction(Command cmd, Screen fromScreen)
	{
		if (null == fromScreen) // commands generated globally
		{
			if (AppConfig.cmdExit == cmd)
			{
				Alert2.showMessage(AppConfig.getString("prgShutdown"));

				new Thread()
				{
					public final void run()
					{
						// notifyDestroyed runs only after shutdown has returned.
						AppConfig.shutdown();
						notifyDestroyed();
					}
				}.start();
			}
		}
		else if (HttpFetcher.screen == fromScreen) // error fetching URL
		{
			if (HttpFetcher.generalError == cmd)
			{
				Alert2.show(AppConfig.getString("errHttpConnect"), GameScreen.getCurrentScreen());
				commandAction(AppConfig.cmdExit, null);
			}
			else if (HttpFetcher.securityError == cmd)
			{
				Alert2.show(AppConfig.getString("errHttpAccess"), GameScreen.getCurrentScreen());
				commandAction(AppConfig.cmdExit, null);
			}
		}
	}
}
