package unnamed;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

import stubs.Start;

/**
 * Test helper: starts the MIDlet in headless MicroEmulator against the stand-ins, as the README's
 * start does, and works its keys. One MIDlet per test JVM (surefire forks one per test class).
 */
final class Phone {
	static File outbox;
	/** What MicroEmulator was asked to show, platformRequest's URLs among them. */
	static final List<String> messages = new CopyOnWriteArrayList<String>();

	private Phone() {
	}

	/** Starts with a fresh RMS; extra are JAD lines such as "phone: 15550100". */
	static void start(String id, String... extra) throws Exception {
		delete(new File(System.getProperty("user.home"), ".microemulator/" + id));
		File jad = new File("target/test-jads/" + id + ".jad");
		jad.getParentFile().mkdirs();
		StringBuilder text = new StringBuilder("MIDlet-1: media-midlet, , com.evdanor.matadorr.Main\n"
				+ "MIDlet-Name: media-midlet\nMIDlet-Vendor: local.app\nMIDlet-Version: 1.0.0\n"
				+ "domain: http://127.0.0.1:8090/bvl\nlanguage: en\nxapplication: media\nxversion: 1.0.0\n");
		for (String line : extra) {
			text.append(line).append('\n');
		}
		Files.write(jad.toPath(), text.toString().getBytes("UTF-8"));
		outbox = new File("target/test-outbox/" + id + ".txt");
		outbox.getParentFile().mkdirs();
		outbox.delete();
		System.setProperty("stubs.outbox", outbox.getPath());
		Message.addListener((level, title, message, thrown) -> messages.add(message));
		Start.main(new String[] { "--headless", "--id", id, "--appclassloader", "system", "--device",
				"org/microemu/device/large/device.xml", "--propertiesjad", jad.getPath(), "com.evdanor.matadorr.Main" });
	}

	static void delete(File file) {
		File[] children = file.listFiles();
		if (null != children) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!Boolean.TRUE.equals(condition.call())) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out waiting for " + what + " on " + screen() + " " + AppConfig.display.getCurrent());
			}
			Thread.sleep(50);
		}
	}

	/** Waits until the MIDlet has ended and MicroEmulator shows its launcher. */
	static void waitForExit() throws Exception {
		waitFor("exit", () -> MIDletBridge.getMIDletContext().isLauncher());
	}

	static Screen screen() {
		return GameScreen.getCurrentScreen();
	}

	/** Waits until the game screen shows and has painted a screen of that class, and returns it. */
	static <T extends Screen> T waitForScreen(final Class<T> type) throws Exception {
		waitFor(type.getSimpleName(), () -> AppConfig.display.getCurrent() == GameScreen.instance
				&& type.isInstance(screen()) && Integer.MIN_VALUE != ((CarouselScreen) screen()).listTop);
		return type.cast(screen());
	}

	/** Waits for an alert with the text of that key, and returns it. */
	static Alert2 waitForAlert(final String key) throws Exception {
		final String text = AppConfig.getString(key);
		waitFor("alert " + key, () -> AppConfig.display.getCurrent() == GameScreen.instance
				&& screen() instanceof Alert2 && text.equals(((Alert2) screen()).message));
		return (Alert2) screen();
	}

	/** A key on the game screen, which must be shown. */
	static void press(int keyCode) {
		if (AppConfig.display.getCurrent() != GameScreen.instance) {
			throw new AssertionError("The game screen is not shown");
		}
		GameScreen.instance.keyPressed(keyCode);
		GameScreen.instance.keyReleased(keyCode);
	}

	static void game(int action) {
		press(GameScreen.instance.getKeyCode(action));
	}

	static void fire() {
		game(Canvas.FIRE);
	}

	static void leftSoft() {
		press(KeyInput.leftSoftKey);
	}

	static void rightSoft() {
		press(KeyInput.rightSoftKey);
	}

	static void digits(String number) {
		for (char c : number.toCharArray()) {
			press(Canvas.KEY_NUM0 + (c - '0'));
		}
	}

	/** Moves the carousel to the command with that label and fires it. */
	static void run(AppCommand command) throws Exception {
		CarouselScreen screen = waitForScreen(CarouselScreen.class);
		for (int i = 0; i < screen.carousel.size() && command != screen.carousel.current(); i++) {
			game(Canvas.RIGHT);
			waitFor("carousel", () -> !screen.carousel.isScrolling());
		}
		if (command != screen.carousel.current()) {
			throw new AssertionError("No " + command.label + " in the carousel");
		}
		fire();
	}

	/** Types into the login form's fields and presses OK, as on the phone's keypad. */
	static void login(String code, String phone) throws Exception {
		waitFor("login form", () -> AppConfig.display.getCurrent() == AppConfig.loginForm);
		Form form = AppConfig.loginForm;
		((TextField) form.get(0)).setString(code);
		((TextField) form.get(1)).setString(phone);
		command(form, Command.OK);
	}

	/** Runs the command of that type on a shown lcdui screen, as its soft key does. */
	static void command(Displayable shown, int type) throws Exception {
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		for (Object command : (Vector<?>) commands.invoke(shown)) {
			if (type == ((Command) command).getCommandType()) {
				MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) command, shown);
				return;
			}
		}
		throw new AssertionError("No command of type " + type);
	}

	static String outbox() throws IOException {
		return outbox.exists() ? new String(Files.readAllBytes(outbox.toPath()), "UTF-8") : "";
	}

	/** Logs in with 1 5550100 and waits for the inbox's channels. */
	static MainMenu inbox(String id, String... extra) throws Exception {
		start(id, extra);
		login("1", "5550100");
		return waitForMenu();
	}

	static MainMenu waitForMenu() throws Exception {
		waitFor("channels", () -> screen() instanceof MainMenu && 0 < ((MainMenu) screen()).getSize());
		return waitForScreen(MainMenu.class);
	}

	/** Moves the list's focus to the item with that label. */
	static void focus(ChoiceScreen list, String label) {
		for (int i = 0; i < list.getSize() && !label.equals(list.getItem(list.getFocusIndex()).label); i++) {
			game(Canvas.DOWN);
			list.model.velocity = 0;
		}
		if (!label.equals(list.getItem(list.getFocusIndex()).label)) {
			throw new AssertionError("No item " + label);
		}
	}
}
