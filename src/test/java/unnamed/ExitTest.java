/*
 * The left soft key on the menu asks for confirmation first. Left on that form goes back to the
 * same menu, while right shows prgShutdown and ends the MIDlet. AdServer must then have the exit
 * message.
 */
package unnamed;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import stubs.AdServer;

/** Exit asks first; Yes saves the settings, tells the ad service and ends the MIDlet. */
public class ExitTest {
	@Test
	public void exitAsksThenSavesTellsTheAdServiceAndEnds() throws Exception {
		MainMenu menu = Phone.inbox("exit");
		Phone.leftSoft();
		Phone.waitForScreen(ExitConfirmForm.class);
		Phone.leftSoft();
		assertSame(menu, Phone.waitForScreen(MainMenu.class));
		Phone.leftSoft();
		Phone.waitForScreen(ExitConfirmForm.class);
		Phone.rightSoft();
		Phone.waitForAlert("prgShutdown");
		Phone.waitForExit();
		assertTrue(AdServer.requests.contains("sexit 0 EOD"));
		// With createIfNecessary false, openRecordStore throws when the store is absent, so this
		// line checks that the settings were saved.
		RecordStore.openRecordStore(AppConfig.settingsPrefix, false).closeRecordStore();
	}
}
