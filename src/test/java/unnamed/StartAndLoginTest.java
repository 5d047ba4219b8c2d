package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import stubs.ContentServer;

/** Jobs 1 and 3: the start and the login form. */
public class StartAndLoginTest {
	@Test
	public void loginFormChecksItsFieldsStoresTheLoginAndOpensTheInbox() throws Exception {
		Phone.start("login");
		Phone.login("", "5550100", true);
		Phone.waitForAlert("errNoCCode");
		Phone.rightSoft();
		Phone.login("1", "", true);
		Phone.waitForAlert("errNoPhone");
		Phone.rightSoft();
		Phone.login("1", "5550100", true);
		MainMenu menu = Phone.waitForScreen(MainMenu.class);
		assertEquals("15550100", AppConfig.registerUrl);
		Phone.waitFor("inbox", () -> 0 < menu.getSize() || Phone.screen() != menu);
		assertTrue(ContentServer.requests.contains("/mobile/inbox.xhtml?phone=15550100&xapplication=media"));
	}
}
