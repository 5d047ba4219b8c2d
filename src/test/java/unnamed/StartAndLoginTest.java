/*
 * Starts the app under the "login" profile and checks the login form: an empty country code gives
 * errNoCCode, an empty phone gives errNoPhone, and valid fields open the inbox with phone 15550100
 * and store it in record 1 of the brand's record store. checkSavedLogin then opens a new menu from
 * that stored login.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import stubs.ContentServer;

/** The loading alert, then the login form; the login is kept for the next start. */
public class StartAndLoginTest {
	@Test
	public void loginFormChecksItsFieldsStoresTheLoginAndOpensTheInbox() throws Exception {
		Phone.start("login");
		Phone.waitFor("login form", () -> AppConfig.display.getCurrent() == AppConfig.loginForm);
		// While the login form is current, Phone.screen() still gives the loading alert, whose
		// parent is the starting alert.
		Alert2 loading = (Alert2) Phone.screen();
		assertEquals("Loading...", loading.message);
		assertEquals("Starting...", ((Alert2) loading.parent).message);
		Phone.login("", "5550100");
		Phone.waitForAlert("errNoCCode");
		Phone.rightSoft();
		Phone.login("1", "");
		Phone.waitForAlert("errNoPhone");
		Phone.rightSoft();
		Phone.login("1", "5550100");
		MainMenu menu = Phone.waitForMenu();
		// The phone sent is the country code followed by the number.
		assertTrue(ContentServer.requests.contains("/mobile/inbox.xhtml?phone=15550100&xapplication=media"));
		RecordStore login = RecordStore.openRecordStore(AppConfig.brandAlias, false);
		assertEquals("15550100", new String(login.getRecord(1)));

		AppConfig.loginForm.checkSavedLogin();
		assertNotSame(menu, Phone.waitForMenu());
	}
}
