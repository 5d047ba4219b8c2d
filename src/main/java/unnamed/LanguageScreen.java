/*
 * Lists two languages, preselects the one matching the session language, and on OK writes the
 * focused entry's number into the session before calling back(); Cancel calls back() alone.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class LanguageScreen extends ChoiceScreen implements
		CommandListener2 {

	public LanguageScreen() {
		super("lblLanguage", 1, false);

		this.append(AppConfig.getString("lblLangEnglish"), null,
				new Integer(0));
		this.append(AppConfig.getString("lblLangSpanish"), null,
				new Integer(1));

		// select the entry of the current language
		for (int x = 0; x < getSize(); x++) {
			// Each entry's data holds its language number; if none matches, nothing is
			// preselected.
			if (((Integer) getItem(x).data).intValue() == AppConfig.session.language) {
				setSelected(x, true);
				break;
			}
		}

		this.listener = this;
		this.setCommand(1, AppConfig.cmdOK);
		this.setCommand(0, AppConfig.cmdCancel);
	}

	public final void commandAction(Command c, Screen displayable) {
		if (this == displayable
				&& (AppConfig.cmdOK == c || AppConfig.cmdCancel == c)) {
			if (AppConfig.cmdOK == c) {
				// Takes the focused entry, not the preselected one.
				ListItem li = getItem(getFocusIndex());
				AppConfig.session.language = (Integer) li.data;
			}
			back();
		}
	}
}
