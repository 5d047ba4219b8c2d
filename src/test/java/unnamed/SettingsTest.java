/*
 * Runs two settings round trips: turning streaming off is saved to storage and takes the play
 * command out of the feed carousel, and choosing the second language sends updateUserLang with
 * lang=es, switches the labels to Spanish and saves language index 1. A fresh Settings loaded from
 * storage checks what was kept.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import stubs.ContentServer;

/** The streaming choice and the language round trip. */
public class SettingsTest {
	@Test
	public void streamingChoiceIsKeptAndANewLanguageIsSentThenShown() throws Exception {
		MainMenu menu = Phone.inbox("settings");
		Phone.run(AppConfig.cmdSettings);
		SettingsMenu settings = Phone.waitForScreen(SettingsMenu.class);
		Phone.focus(settings, "Streaming");
		Phone.fire();
		StreamingOptionsForm streaming = Phone.waitForScreen(StreamingOptionsForm.class);
		Phone.focus(streaming, "No");
		Phone.fire();
		Phone.rightSoft();
		// Leaving the streaming form returns to the same SettingsMenu object.
		assertSame(settings, Phone.waitForScreen(SettingsMenu.class));
		Phone.rightSoft();
		// Leaving settings opens a new MainMenu, not the one shown before.
		Phone.waitFor("saved", () -> Phone.screen() instanceof MainMenu && Phone.screen() != menu);
		Settings saved = new Settings();
		saved.load();
		assertFalse(saved.streamingEnabled);
		Phone.focus(Phone.waitForMenu(), "Daily News");
		Phone.run(AppConfig.cmdSelect);
		// Opening the feed first shows an ad screen; finishNavigation ends it so that the
		// FeedScreen appears.
		Phone.waitFor("ad", () -> null != Navigator.instance.currentScreen);
		Navigator.instance.finishNavigation();
		FeedScreen feed = Phone.waitForScreen(FeedScreen.class);
		// With streaming off the carousel has no play command.
		assertFalse(feed.carousel.items.contains(AppConfig.cmdPlay));
		Phone.leftSoft();

		Phone.run(AppConfig.cmdSettings);
		Phone.focus(Phone.waitForScreen(SettingsMenu.class), "Language");
		Phone.fire();
		LanguageScreen language = Phone.waitForScreen(LanguageScreen.class);
		// DOWN moves to the second language, which the assertions below show is Spanish.
		Phone.game(Canvas.DOWN);
		Phone.fire();
		Phone.rightSoft();
		Phone.waitForScreen(SettingsMenu.class);
		Phone.rightSoft();
		Phone.waitFor("language sent", () -> ContentServer.requests.contains("/mobile/updateUserLang.xhtml?phone=15550100&lang=es"));
		Phone.waitFor("Spanish", () -> "Aceptar".equals(AppConfig.cmdOK.label));
		assertEquals("Bandeja de entrada", AppConfig.getString("lblTitleTask"));
		saved.load();
		assertEquals(1, saved.language);
	}
}
