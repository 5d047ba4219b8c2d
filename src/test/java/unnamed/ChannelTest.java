/*
 * Walks one channel end to end. Selecting it first shows two ad pages, an image and then a choice
 * list, and OK on each sends its answer to AdServer before the FeedScreen appears. On a video item
 * the test downloads, opens the details, plays and pauses, then backs out to the same menu. Last,
 * refreshing another channel gives a new FeedScreen, and Back from it reaches a rebuilt inbox.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Command;

import org.junit.Test;

import stubs.AdServer;
import stubs.ContentServer;

/** The ad before a channel, the channel, download, play and details. */
public class ChannelTest {
	@Test
	public void adPagesComeBeforeTheChannelWhoseItemsDownloadPlayAndShowDetails() throws Exception {
		MainMenu menu = Phone.inbox("channel");
		Phone.focus(menu, "Daily News");
		Phone.run(AppConfig.cmdSelect);

		// The ad pages are lcdui Displayables rather than Screens, so the wait reads the display's
		// current screen, and Phone.command finds OK by its type.
		Phone.waitFor("image ad", () -> AppConfig.display.getCurrent() instanceof PlaceholderCanvas);
		// The image page's background must be the very object that Navigator.init cached under
		// that image id.
		assertSame(Navigator.instance.imageCache.get("sp1"), ((PlaceholderCanvas) AppConfig.display.getCurrent()).background);
		Phone.command(AppConfig.display.getCurrent(), Command.OK);
		Phone.waitFor("choice ad", () -> AppConfig.display.getCurrent() instanceof ChoiceList);
		ChoiceList choice = (ChoiceList) AppConfig.display.getCurrent();
		// Before any key, the choice page already gives "yes" as its answer.
		assertEquals("yes", choice.getSelectedValues());
		Phone.command(choice, Command.OK);

		FeedScreen feed = Phone.waitForScreen(FeedScreen.class);
		// The image page's empty answer and the choice page's "yes" are both in AdServer's log.
		assertTrue(AdServer.requests.contains("sdoaction 100  EOD"));
		assertTrue(AdServer.requests.contains("sdoaction 101 yes EOD"));
		assertEquals("Headlines", feed.getItem(0).label);
		Phone.focus(feed, "Morning report");
		assertSame(AppConfig.typeVideo, feed.getItem(feed.getFocusIndex()).icon);
		// The carousel for a media item holds exactly these four commands, in this order.
		assertEquals(Arrays.asList(AppConfig.cmdDownload, AppConfig.cmdPlay, AppConfig.cmdDetails, AppConfig.cmdRefresh),
				feed.carousel.items);
		assertSame(AppConfig.cmdBackAlt, feed.commands[0]);

		Phone.run(AppConfig.cmdDownload);
		Phone.waitFor("download report", () -> ContentServer.requests.contains("/mobile/downloaded.xhtml?id=1001&phone=15550100&streaming=false"));
		// The download hands the media URL to MicroEmulator, which records it in Phone.messages.
		assertTrue(Phone.messages.toString().contains("http://127.0.0.1:8090/bvl/media/report.wav"));

		Phone.run(AppConfig.cmdDetails);
		DetailsForm details = Phone.waitForScreen(DetailsForm.class);
		Phone.leftSoft();
		assertSame(feed, Phone.waitForScreen(FeedScreen.class));

		Phone.run(AppConfig.cmdPlay);
		VideoPlayerScreen player = Phone.waitForScreen(VideoPlayerScreen.class);
		// State 1 is what the test waits for as playing, and 2 after cmdPause as paused.
		Phone.waitFor("playing", () -> 1 == player.state);
		Phone.waitFor("stream report", () -> ContentServer.requests.contains("/mobile/downloaded.xhtml?id=1001&phone=15550100&streaming=true"));
		Phone.run(AppConfig.cmdPause);
		Phone.waitFor("paused", () -> 2 == player.state);
		Phone.leftSoft();
		Phone.waitForScreen(FeedScreen.class);
		Phone.leftSoft();
		assertSame(menu, Phone.waitForScreen(MainMenu.class));

		Phone.focus(menu, "Music");
		Phone.run(AppConfig.cmdSelect);
		FeedScreen music = Phone.waitForScreen(FeedScreen.class);
		Phone.run(AppConfig.cmdRefresh);
		// Refresh replaces the screen object, so the wait looks for a FeedScreen other than music.
		Phone.waitFor("refreshed channel", () -> Phone.screen() instanceof FeedScreen && Phone.screen() != music);
		Phone.leftSoft();
		assertNotSame("Back goes to the refreshed inbox", menu, Phone.waitForScreen(MainMenu.class));
	}
}
