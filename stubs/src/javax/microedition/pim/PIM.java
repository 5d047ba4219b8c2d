/*
 * Stand-in for the JSR-75 PIM API, which no served package has. Its contact list is read from the
 * contacts file named by the system property stubs.contacts (lines of
 * "formatted name;given name;family name;phone", empty fields left out).
 */
package javax.microedition.pim;

public class PIM {
	public static final int CONTACT_LIST = 1;
	public static final int READ_ONLY = 1;

	private static final PIM instance = new PIM();

	public static PIM getInstance() {
		return instance;
	}

	public ContactList openPIMList(int listType, int mode) throws java.io.IOException {
		return new ContactList(System.getProperty("stubs.contacts"));
	}
}
