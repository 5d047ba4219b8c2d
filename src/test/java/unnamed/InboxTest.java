/*
 * Starts with the phone number given as a JAD line, so there is no login step. Answering No to the
 * recommended-update alert leads to the inbox, in the language the server holds for the phone,
 * with its channel items, carousel commands and Exit on the left soft key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Arrays;

import org.junit.Test;

import stubs.ContentServer;

/**
 * No to a recommended update goes on to the inbox of the phone's channels, in the
 * language that the service keeps for the phone.
 */
public class InboxTest {
	@Test
	public void recommendedUpdateNoOpensTheInboxOfChannelsWithItems() throws Exception {
		Phone.start("inbox", "phone: 15550100");
		Phone.waitForAlert("lblUpdateRecommended");
		// The server's language for the phone is set to es before No is pressed, so the inbox
		// fetch after it gives language 1 and the Spanish Exit label.
		new URL("http://127.0.0.1:8090/bvl/mobile/updateUserLang.xhtml?phone=15550100&lang=es").openStream().close();
		Phone.leftSoft();
		MainMenu menu = Phone.waitForMenu();
		assertEquals(1, AppConfig.session.language);
		assertEquals("Salir", AppConfig.cmdExit.label);
		assertTrue(ContentServer.requests.contains("/mobile/inbox.xhtml?phone=15550100&xapplication=media"));
		// The menu lists two items while channels holds three.
		assertEquals(2, menu.getSize());
		assertEquals("Daily News", menu.getItem(0).label);
		assertEquals("Music", menu.getItem(1).label);
		assertSame(AppConfig.iconFolder, menu.getItem(1).icon);
		assertEquals(3, menu.channels.size());
		assertEquals(Arrays.asList(AppConfig.cmdSelect, AppConfig.cmdSend, AppConfig.cmdChannels, AppConfig.cmdRefresh,
				AppConfig.cmdSettings), menu.carousel.items);
		assertSame(AppConfig.cmdExit, menu.commands[0]);
	}
}
