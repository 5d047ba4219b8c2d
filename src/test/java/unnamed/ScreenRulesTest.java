/*
 * Starts the MIDlet once for the whole class and waits until its ads are shown, then checks pieces
 * of the running app directly: font measuring and word wrap, ChoiceScreen sorting and selection
 * modes, key codes turned into bit masks, the properties reader and base URL derivation, HTTP
 * replies for ads, and the ad data held by the Navigator. Private methods (loadProperties,
 * loadBrandSettings, request) are reached by reflection and invoked statically or on a fresh
 * client. Because the app's static state is shared by every test in the class, each test that
 * swaps a static (KeyInput.listener, AppConfig.domain, ServerClient.serverHost) puts it back
 * afterwards.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** Rules that need the started MIDlet: font, lists, keys, properties and the ad data. */
public class ScreenRulesTest {
	/**
	 * One start serves all tests; waiting for adsShown first means the ad data read by
	 * adDataLoadsIntoTheNavigator is already loaded before any test runs.
	 */
	@BeforeClass
	public static void start() throws Exception {
		Phone.start("rules");
		Phone.waitFor("ads", () -> AppConfig.adsShown);
	}

	@Test
	public void fontFitsAndWrapsText() {
		BitmapFont font = Screen.font;
		// The width of "abcd" admits exactly 4 characters and one pixel less admits 3, so a
		// character that ends exactly on the limit still counts as fitting.
		assertEquals(4, font.fitChars("abcdefghij", font.measure("abcd")));
		assertEquals(3, font.fitChars("abcdefghij", font.measure("abcd") - 1));
		assertEquals(10, font.fitChars("abcdefghij", font.measure("abcdefghij")));
		// Expected result: the word wider than the limit stays whole on its own line instead of
		// being split, and the CR LF plus LF break yields no empty line.
		String[] lines = StringUtils.wrapText("Supercalifragilistic is long\r\n\nend", font, font.measure("Supercal"));
		assertArrayEquals(new String[] { "Supercalifragilistic", "is long", "end" }, lines);
	}

	@Test
	public void choiceScreenSortsItemsAndSelectsByMode() {
		// Items are kept in key order whatever order they arrive in, and the two "c" keys keep
		// their insertion order, c1 before c2.
		ChoiceScreen sorted = new ChoiceScreen("t", 2);
		sorted.appendItem("c", "c1", null, null);
		sorted.appendItem("a", "a", null, null);
		sorted.appendItem("c", "c2", null, null);
		sorted.appendItem("e", "e", null, null);
		sorted.appendItem("b", "b", null, null);
		String labels = "";
		for (int i = 0; i < sorted.getSize(); i++) {
			labels += sorted.getItem(i).label + " ";
		}
		assertEquals("a b c1 c2 e ", labels);
		sorted.model.setPageSize(3);
		// Key mask 0x40 toggles the item under the cursor, here index 0, which is why the
		// selection below holds items 0 and 3.
		sorted.handleKey(0x40);
		sorted.setSelected(3, true);
		boolean[] selection = new boolean[5];
		// getSelection fills the array and returns how many items are selected: 0 and 3 give 2.
		assertEquals(2, sorted.getSelection(selection));
		assertArrayEquals(new boolean[] { true, false, false, true, false }, selection);
		sorted.handleKey(0x40);
		assertFalse(sorted.getItem(3).selected);
		// An array shorter than the 5 items is refused with IllegalArgumentException.
		try {
			sorted.getSelection(new boolean[4]);
			throw new AssertionError("A short array was taken");
		} catch (IllegalArgumentException expected) {
		}

		// With false as third argument the items stay in append order, so "f" comes first; mode 1
		// keeps a single selection, so setting 5 and then 1 leaves only 1.
		ChoiceScreen single = new ChoiceScreen("t", 1, false);
		for (String label : new String[] { "f", "e", "d", "c", "b", "a" }) {
			single.append(label, null, label);
		}
		assertEquals("f", single.getItem(0).label);
		single.model.setPageSize(3);
		single.model.select(4);
		single.handleKey(0x40);
		single.setSelected(5, true);
		single.setSelected(1, true);
		selection = new boolean[6];
		assertEquals(1, single.getSelection(selection));
		assertTrue(selection[1]);
		// In single mode 0x40 moves the selection to the focused item 4 and clears item 1.
		single.model.select(4);
		single.handleKey(0x40);
		assertTrue(single.getItem(4).selected);
		assertFalse(single.getItem(1).selected);
	}

	@Test
	public void keyInputSetsOneBitPerKey() {
		// Pairs of key code and the one bit it must set; game keys go through
		// GameScreen.instance.getKeyCode so the test follows the canvas's own codes.
		int[][] keys = { { Canvas.KEY_NUM3, 2048 << 3 }, { Canvas.KEY_POUND, 0x200000 }, { Canvas.KEY_STAR, 0x400000 },
				{ KeyInput.leftSoftKey, 1 }, { KeyInput.rightSoftKey, 2 },
				{ GameScreen.instance.getKeyCode(Canvas.UP), 4 }, { GameScreen.instance.getKeyCode(Canvas.RIGHT), 0x20 } };
		final int[] handled = new int[1];
		KeyHandler screens = KeyInput.listener;
		// The lambda records the mask and reports it handled when nonzero; the finally block
		// restores the screens' listener for later tests.
		KeyInput.listener = mask -> 0 < (handled[0] = mask);
		try {
			for (int[] key : keys) {
				KeyInput.keyPressed(key[0]);
				assertEquals(key[1], handled[0]);
				assertTrue(KeyInput.isPressed(key[1]));
				KeyInput.keyReleased(key[0]);
				// After each release keyState is back to 0, so no bit is left over from a key.
				assertEquals(0, KeyInput.keyState);
			}
			// An unmapped key code reaches the listener as mask 0.
			KeyInput.keyPressed(1000);
			assertEquals(0, handled[0]);
		} finally {
			KeyInput.listener = screens;
		}
	}

	@Test
	public void propertiesReaderAndBaseUrlFromDomain() throws Exception {
		Method load = AppConfig.class.getDeclaredMethod("loadProperties", String.class);
		load.setAccessible(true);
		Hashtable<?, ?> properties = (Hashtable<?, ?>) load.invoke(null, "/props.ini");
		// props.ini gives two keys: quotes are stripped from the value and the duplicate key keeps
		// its last value "2"; a missing resource gives null rather than an exception.
		assertEquals(2, properties.size());
		assertEquals("quoted value", properties.get("key"));
		assertEquals("2", properties.get("dup"));
		assertNull(load.invoke(null, "/missing.ini"));
		assertEquals("Cancel", AppConfig.getString("CMDCANCEL"));

		Method brand = AppConfig.class.getDeclaredMethod("loadBrandSettings");
		brand.setAccessible(true);
		String domain = AppConfig.domain;
		// The https scheme becomes http and the trailing slash is dropped while the port is kept;
		// a domain without a scheme gets http prefixed.
		AppConfig.domain = "https://host.test:81/bvl/";
		brand.invoke(null);
		assertEquals("http://host.test:81/bvl", AppConfig.baseUrl);
		AppConfig.domain = "host.test/app";
		brand.invoke(null);
		assertEquals("http://host.test/app", AppConfig.baseUrl);
		// Restoring the domain and reloading rebuilds the default base URL that the other tests'
		// expected URLs use.
		AppConfig.domain = domain;
		brand.invoke(null);
		assertEquals("http://127.0.0.1:8090/bvl", AppConfig.baseUrl);
		assertEquals("MediaBox".toLowerCase(), AppConfig.brandLower);
	}

	@Test
	public void adRepliesDecodeTheirCharsetAndACutReplyFails() throws Exception {
		// Port 0 picks a free loopback port; for a path ending in "cut" the handler throws after
		// the body is flushed but before close, so the client gets a reply that is cut off.
		HttpServer ads = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		ads.createContext("/Service/", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write("OK A\u00f1o".getBytes("UTF-8"));
			exchange.getResponseBody().flush();
			if (exchange.getRequestURI().getPath().endsWith("cut")) {
				throw new IOException("The connection drops");
			}
			exchange.close();
		});
		ads.start();
		String host = ServerClient.serverHost;
		// Points the client at the local server; the finally block restores the host.
		ServerClient.serverHost = "127.0.0.1:" + ads.getAddress().getPort();
		Method request = ServerClient.class.getDeclaredMethod("request", boolean.class, String.class, String.class, boolean.class);
		request.setAccessible(true);
		ServerClient client = new ServerClient();
		try {
			// A full reply returns true with its text decoded as UTF-8, as the header names; the
			// cut reply returns false.
			assertEquals(true, request.invoke(client, true, "sgetds", "", false));
			assertEquals("OK A\u00f1o", client.responseText);
			assertEquals(false, request.invoke(client, true, "cut", "", false));
		} finally {
			ServerClient.serverHost = host;
			ads.stop(0);
		}
	}

	@Test
	public void adDataLoadsIntoTheNavigator() {
		Navigator ads = Navigator.instance;
		assertEquals("100", ads.keyToPage.get("A01"));
		assertEquals(100, ads.navigationCount);
		String[] choice = (String[]) ads.pageDefinitions.get("101");
		assertArrayEquals(new String[] { "Did you like it?", "1", "-", "-", "Yes\u001fyes\u001f1\u001fNo\u001fno\u001f0" }, choice);
		assertEquals("sp1", ((String[]) ads.pageDefinitions.get("100"))[2]);
		// The image named in page 100's third field, sp1, is cached and no image is left waiting.
		assertTrue(ads.imageCache.containsKey("sp1"));
		assertTrue(ads.pendingImages.isEmpty());
		assertEquals("Brought to you by our sponsors", ads.ticker.getString());
		assertFalse(ads.navigate("A02", null));
	}
}
