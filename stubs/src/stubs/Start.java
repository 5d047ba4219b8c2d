/*
 * Starts the stand-ins and then MicroEmulator: the content stand-in on 127.0.0.1:8090 (the JAD's
 * domain; left down with -Dstubs.content=down), the ad stand-in on 127.0.0.1:8091, whose address
 * goes into the MIDlet's RMS record "basip" before the MIDlet starts, and the device stand-ins'
 * settings (contacts file, SMS outbox, microedition.pim.version). The arguments are MicroEmulator's:
 * a JAD last, or --propertiesjad with the JAD and the MIDlet's class name last; --headless first runs
 * org.microemu.app.Headless instead of the window.
 */
package stubs;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.microemu.app.Config;
import org.microemu.app.Headless;
import org.microemu.app.Main;
import org.microemu.util.JadProperties;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;

public final class Start {
	public static void main(String[] args) throws Exception {
		File data = new File(System.getProperty("stubs.data", "stubs/data"));
		setDefault("microedition.pim.version", "1.0");
		setDefault("stubs.contacts", new File(data, "contacts.txt").getPath());
		setDefault("stubs.outbox", "target/outbox.txt");
		if (!"down".equals(System.getProperty("stubs.content"))) {
			new ContentServer(data, 8090, "/bvl");
		}
		AdServer ads = new AdServer(data, 8091);

		List<String> list = Arrays.asList(args);
		boolean headless = list.contains("--headless");
		int id = list.indexOf("--id");
		int jad = list.indexOf("--propertiesjad");
		storeServerAddress(0 <= jad ? args[jad + 1] : args[args.length - 1], 0 <= jad,
				0 <= id ? args[id + 1] : null, ads.address);

		if (headless) {
			// Headless keeps RMS in memory unless told otherwise, and basip is a file.
			List<String> rest = new java.util.ArrayList<String>(Arrays.asList("--rms", "file"));
			rest.addAll(list.subList(1, args.length));
			Headless.main(rest.toArray(new String[0]));
		} else {
			Main.main(args);
		}
	}

	private static void setDefault(String key, String value) {
		if (null == System.getProperty(key)) {
			System.setProperty(key, value);
		}
	}

	/**
	 * Writes the record store "basip" of the MIDlet's suite, holding the address as its record 1,
	 * where MicroEmulator keeps it: ~/.microemulator/[id/]suite-<MIDlet-Name of the JAD>/, or
	 * suite-null for a MIDlet started by its class name.
	 */
	public static void storeServerAddress(String jad, boolean byClassName, String emulatorId, String address)
			throws Exception {
		JadProperties properties = new JadProperties();
		InputStream in = new FileInputStream(jad);
		try {
			properties.read(in);
		} finally {
			in.close();
		}
		if (null != emulatorId) {
			Config.setEmulatorID(emulatorId);
		}
		File suite = new File(Config.getConfigPath(), "suite-" + (byClassName ? null : properties.getSuiteName()));
		suite.mkdirs();
		RecordStoreImpl store = new RecordStoreImpl(new MemoryRecordStoreManager(), "basip");
		store.setOpen(true);
		byte[] bytes = address.getBytes();
		store.addRecord(bytes, 0, bytes.length);
		DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(suite, "basip.rs")));
		try {
			store.write(out);
		} finally {
			out.close();
		}
	}
}
