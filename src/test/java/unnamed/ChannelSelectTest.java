/*
 * Checks the channel selection round trip: the channel screen opened and left with the right soft
 * key without a change, then opened again with one channel's check changed, which must send a
 * subscribe request to ContentServer and bring back a rebuilt inbox.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import stubs.ContentServer;

/** The channel selection round trip. */
public class ChannelSelectTest {
	@Test
	public void changedChecksAreSentAndComeBackInTheInbox() throws Exception {
		MainMenu menu = Phone.inbox("channels");
		Phone.run(AppConfig.cmdChannels);
		ChannelSelectScreen select = Phone.waitForScreen(ChannelSelectScreen.class);
		// The focused item is already checked, so pressing the right soft key unchanged leads back
		// to the very same MainMenu object.
		Phone.focus(select, "Daily_News");
		assertTrue(select.getItem(select.getFocusIndex()).selected);
		Phone.rightSoft();
		assertSame(menu, Phone.waitForScreen(MainMenu.class));

		Phone.run(AppConfig.cmdChannels);
		select = Phone.waitForScreen(ChannelSelectScreen.class);
		Phone.focus(select, "Music");
		Phone.game(Canvas.FIRE);
		Phone.rightSoft();
		// The exact query string, with the phone number and the changed channel's pair, must show
		// up in ContentServer's request log within waitFor's 15 seconds.
		Phone.waitFor("subscribe", () -> ContentServer.requests.contains("/mobile/subscribe.xhtml?phone=15550100&102=true"));
		// The new inbox is a different MainMenu object holding three channels, in which only the
		// second is parental.
		Phone.waitFor("new inbox", () -> Phone.screen() instanceof MainMenu && Phone.screen() != menu
				&& ((MainMenu) Phone.screen()).channels.size() == 3);
		Feed music = (Feed) ((MainMenu) Phone.screen()).channels.elementAt(1);
		assertTrue(music.parental);
		assertFalse(((Feed) ((MainMenu) Phone.screen()).channels.elementAt(2)).parental);
	}
}
