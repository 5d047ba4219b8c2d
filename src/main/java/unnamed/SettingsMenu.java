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
	 * its level with the edited one.
	 */
	private Settings settings = new Settings(AppConfig.session);

	public SettingsMenu() {
		super("cmdSettings", 3, false);
		append2(AppConfig.getString("lblLanguage"), null, new Integer(CHOICE_LANGUAGE));
		// The streaming entry exists only when streamCommandMode is non-zero, so the switch reads
		// the Integer tag, not the position.
		if (0 != AppConfig.streamCommandMode) {
			append2(AppConfig.getString("lblStreaming"), null, new Integer(CHOICE_STREAMING));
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
					// An unchanged level needs no server call. Otherwise saveSettings runs only
					// after the server replies "OK".
					if ((AppConfig.session.level == settings.level)) {
						saveSettings();
					} else {
						// the server has to accept the new language first
						new SettingsMenu$1(this, this).start();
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

}
