/*
 * Stand-in for the JSR-75 contact list: the contacts of a file, read when it is opened.
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

public class ContactList {
	private final Vector contacts = new Vector();

	ContactList(String path) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
		try {
			String line;
			while (null != (line = reader.readLine())) {
				if (0 < line.trim().length()) {
					contacts.addElement(new Contact(line.split(";", -1)));
				}
			}
		} finally {
			reader.close();
		}
	}

	public boolean isSupportedField(int field) {
		return Contact.FORMATTED_NAME == field || Contact.NAME == field || Contact.TEL == field;
	}

	/** The file was read and closed when the list was opened; nothing more is held. */
	public void close() {
	}

	public Enumeration items() {
		return contacts.elements();
	}
}
