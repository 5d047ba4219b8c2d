/*
 * Starts with the phone 15550100 and version 0.9.0, checks that both are sent in the update
 * request, and expects that accepting the mandatory offer opens the update JAD on the base URL and
 * then ends the app.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import stubs.ContentServer;

/** A mandatory update offer; Yes opens the update's URL and exits. */
public class UpdateOfferTest {
	@Test
	public void mandatoryUpdateYesOpensTheUrlAndExits() throws Exception {
		Phone.start("update", "phone: 15550100", "xversion: 0.9.0");
		Phone.waitForAlert("lblUpdateMandatory");
		assertTrue(ContentServer.requests.contains("/mobile/update.xhtml?version=0.9.0&phone=15550100"));
		Phone.rightSoft();
		Phone.waitFor("update URL", () -> Phone.messages.toString().contains("http://127.0.0.1:8090/bvl/media/update.jad"));
		Phone.waitForExit();
	}
}
