/*
 * Stand-in for the JSR-75 contact: one line of the contacts file.
 */
package javax.microedition.pim;

public class Contact {
	public static final int FORMATTED_NAME = 105;
	public static final int NAME = 106;
	public static final int TEL = 115;
	public static final int NAME_FAMILY = 0;
	public static final int NAME_GIVEN = 1;

	private final String formattedName;
	private final String[] name;
	private final String tel;

	Contact(String[] fields) {
		formattedName = field(fields, 0);
		String given = field(fields, 1);
		String family = field(fields, 2);
		name = (null == given && null == family) ? null : new String[] { family, given };
		tel = field(fields, 3);
	}

	private static String field(String[] fields, int index) {
		return (index < fields.length && 0 < fields[index].trim().length()) ? fields[index].trim() : null;
	}

	private Object value(int field) {
		switch (field) {
		case FORMATTED_NAME:
			return formattedName;
		case NAME:
			return name;
		case TEL:
			return tel;
		default:
			return null;
		}
	}

	public int countValues(int field) {
		return null == value(field) ? 0 : 1;
	}

	/**
	 * The index is ignored here; JSR-75 returns the value stored at that index.
	 */
	public String getString(int field, int index) {
		return (String) value(field);
	}

	public String[] getStringArray(int field, int index) {
		return (String[]) value(field);
	}
}
