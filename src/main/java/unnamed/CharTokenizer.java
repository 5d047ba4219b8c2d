package unnamed;

/**
 * Splits a string on a single separator character; empty tokens are kept.
 */
public final class CharTokenizer
{
	private String text;
	private char separator;
	private int position;
	private boolean finished;

	public CharTokenizer(String text, char separator) {
		this.text = text;
		this.separator = separator;
		this.position = 0;
		this.finished = false;
	}

	/**
	 * "a,,b" yields "a", "", "b" and then null. Text ending in a separator yields a final empty
	 * token.
	 */
	public final String nextToken() {
		if (finished) return null;

		final int start = position;
		final int idx = text.indexOf(separator, start);

		if (idx == -1) {
			finished = true;
			return text.substring(start);
		}

		final String token = text.substring(start, idx);

		position = idx + 1;

		return token;
	}

	/**
	 * Returns the remaining text and ends tokenizing.
	 */
	public final String rest() {
		// Once tokenizing has finished, rest returns null.
		if (finished) return null;
		finished = true;
		return text.substring(position);
	}
}
