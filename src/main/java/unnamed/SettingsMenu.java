package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Top-level settings list. Edits go straight into AppConfig.session; the snapshot below is what
 * Cancel restores.
 */
public final class SettingsMenu extends ChoiceScreen implements CommandListener2 {

	private static final int CHOICE_LANGUAGE = 0;

	private static final int CHOICE_STREAMING = 1;

	/**
	 * Snapshot of the session taken when the menu opens. Cancel copies it back, and OK compares
	 * its language with the edited one.
	 */
	private Settings settings = new Settings(AppConfig.session);

	public SettingsMenu() {
		super("cmdSettings", 3, false);
		append(AppConfig.getString("lblLanguage"), null, new Integer(CHOICE_LANGUAGE));
		// The streaming entry exists only when streamCommandMode is non-zero, so the switch reads
		// the Integer tag, not the position.
		if (0 != AppConfig.streamCommandMode) {
			append(AppConfig.getString("lblStreaming"), null, new Integer(CHOICE_STREAMING));
		}
		listener = this;

		setCommand(1, AppConfig.cmdOK);
		setCommand(0, AppConfig.cmdCancel);
	}

	public final void commandAction(Command c, Screen s) {
		if ((this == s)) {
			if ((selectCommand == c)) {
				ListItem item = getItem(getFocusIndex());
				switch (((Integer) (item.data)).intValue()) {
					case CHOICE_LANGUAGE: {
						new LanguageScreen();
						break;
					}
					case CHOICE_STREAMING: {
						new StreamingOptionsForm();
						break;
					}
				}
			} else {
				if ((AppConfig.cmdOK == c)) {
					Alert2.showMessage(AppConfig.getString("prgUpdating"));
					// An unchanged language needs no server call. Otherwise saveSettings runs only
					// after the server replies "OK".
					if ((AppConfig.session.language == settings.language)) {
						saveSettings();
					} else {
						// the server has to accept the new language first
						new LanguageUpdateTask(this, this).start();
					}
				} else {
					if ((AppConfig.cmdCancel == c)) {
						AppConfig.session.copyFrom(settings);
						back();
					}
				}
			}
		}
	}

	private void saveSettings() {
		AppConfig.session.save();
		Settings.reset();
		back();
		Screen parent = this.parent;
		if ((null != parent) && (parent instanceof MainMenu)) {
			(((MainMenu) parent)).commandAction(AppConfig.cmdRefresh, parent);
		}
	}

	/**
	 * Lets the request thread reach the private save path once the server accepts.
	 */
	public static void applySettings(SettingsMenu settingsMenu) {
		settingsMenu.saveSettings();
	}

	/**
	 * Background thread that sends the new language to the server before the settings are saved.
	 */
	private static final class LanguageUpdateTask extends Thread {

		private final Screen returnScreen;
		private final SettingsMenu owner;

		public LanguageUpdateTask(SettingsMenu owner, Screen returnScreen) {
			this.owner = owner;
			this.returnScreen = returnScreen;
		}

		public final void run() {
			ResponseListener waitListener = new ResponseListener() {

				public final void onResponse(String respond) {
					// Only a non-null reply equal to "OK", ignoring case, saves. Anything else shows
					// an error over returnScreen and leaves the session unsaved.
					if ((null != respond) && (respond.toUpperCase().equals("OK"))) {
						SettingsMenu.applySettings(owner);
					} else {
						Alert2.show(AppConfig.getString("errUpdateSettings"), returnScreen);
					}
				}

			};
			StringBuffer postBuffer = new StringBuffer();
			postBuffer.append(AppConfig.baseUrl);
			postBuffer.append("/mobile/updateUserLang.xhtml");
			postBuffer.append("?");
			postBuffer.append("phone");
			postBuffer.append("=");
			postBuffer.append(AppConfig.phone);
			postBuffer.append("&");
			postBuffer.append("lang");
			postBuffer.append("=");
			// The language is sent as its code, not as an index.
			postBuffer.append(AppConfig.languageCode(AppConfig.session.language));
			HttpFetcher.httpGet(postBuffer, waitListener);
		}
	}
}
