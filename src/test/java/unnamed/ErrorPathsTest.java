/*
 * Runs several error paths in one session against a local HttpServer that answers inbox.xhtml with
 * an empty body and every other path with "NO". The steps are a refresh, a language change, a send
 * to a friend whose outbox is a directory, a player made for a text file, and Back while a slow
 * player loads. After each step the test expects the app to come back to the screen it left.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Error replies: an empty inbox, a refused language, a failed SMS, a player that can't be made and
 * Back while a player loads.
 */
public class ErrorPathsTest {
	@Test
	public void errorRepliesShowTheirAlertsAndReturn() throws Exception {
		MainMenu menu = Phone.inbox("errors");
		// Port 0 lets the system pick a free port, and baseUrl points at it until the settings
		// step ends.
		HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		refusing.createContext("/", exchange -> {
			byte[] body = exchange.getRequestURI().getPath().endsWith("inbox.xhtml") ? new byte[0] : "NO".getBytes();
			// A length of -1 tells HttpServer that no body follows.
			exchange.sendResponseHeaders(200, 0 == body.length ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		refusing.start();
		String baseUrl = AppConfig.baseUrl;
		AppConfig.baseUrl = "http://127.0.0.1:" + refusing.getAddress().getPort() + "/bvl";

		Phone.run(AppConfig.cmdRefresh);
		// The refresh alert's returnScreen is the menu object itself.
		assertSame(menu, Phone.waitForAlert("errRefresh").returnScreen);
		Phone.rightSoft();

		Phone.run(AppConfig.cmdSettings);
		SettingsMenu settings = Phone.waitForScreen(SettingsMenu.class);
		Phone.fire();
		Phone.waitForScreen(LanguageScreen.class);
		// DOWN then FIRE picks the second language, which the server then refuses.
		Phone.game(javax.microedition.lcdui.Canvas.DOWN);
		Phone.fire();
		Phone.rightSoft();
		Phone.waitForScreen(SettingsMenu.class);
		Phone.rightSoft();
		assertSame(settings, Phone.waitForAlert("errUpdateSettings").returnScreen);
		Phone.rightSoft();
		Phone.waitForScreen(SettingsMenu.class);
		// After the refusal the session keeps language 1 until the left soft key on the settings
		// menu sets it back to 0.
		assertEquals(1, AppConfig.session.language);
		Phone.leftSoft();
		assertEquals(0, AppConfig.session.language);
		AppConfig.baseUrl = baseUrl;

		// The outbox now names the target directory rather than a file, and the test expects
		// errSend when sending.
		System.setProperty("stubs.outbox", "target");
		Phone.waitForScreen(MainMenu.class);
		Phone.run(AppConfig.cmdSend);
		SendToFriendForm form = Phone.waitForScreen(SendToFriendForm.class);
		Phone.waitFor("contacts", () -> Phone.screen() == form);
		Phone.digits("123");
		Phone.rightSoft();
		Phone.waitForAlert("errSend");
		Phone.rightSoft();
		Phone.waitForScreen(MainMenu.class);

		String text = baseUrl + "/media/headlines.txt";
		// Only building the player is needed: its URL has to reach Phone.messages, and the app
		// then leaves the player for the MainMenu.
		VideoPlayerScreen player = new VideoPlayerScreen(text);
		Phone.waitFor("platform request", () -> Phone.messages.toString().contains(text));
		Phone.waitFor("return", () -> Phone.screen() != player);
		assertTrue(Phone.screen() instanceof MainMenu);

		// asked signals that the request reached the server, and answer holds the reply back until
		// Back has been pressed, so Back lands while the player is still loading.
		CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
		refusing.createContext("/slow", exchange -> {
			asked.countDown();
			try {
				answer.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			byte[] wav = Files.readAllBytes(Paths.get("stubs/data/media/song.wav"));
			exchange.sendResponseHeaders(200, wav.length);
			exchange.getResponseBody().write(wav);
			exchange.close();
		});
		String slow = "http://127.0.0.1:" + refusing.getAddress().getPort() + "/slow";
		VideoPlayerScreen loading = new VideoPlayerScreen(slow);
		asked.await(10, TimeUnit.SECONDS);
		Phone.leftSoft();
		answer.countDown();
		// The pause gives the late reply time to arrive, after which its URL must still be missing
		// from Phone.messages.
		Thread.sleep(1000);
		assertFalse("Back while loading hands nothing on", Phone.messages.toString().contains(slow));
		assertTrue(Phone.screen() instanceof MainMenu);
		// A delay of 0 stops the server at once.
		refusing.stop(0);
	}
}
