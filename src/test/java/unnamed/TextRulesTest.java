/*
 * Checks StringUtils splitting, joining, replacing and size formatting, and CharTokenizer's empty
 * tokens and remainder.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** StringUtils and CharTokenizer. */
public class TextRulesTest {
	@Test
	public void splitJoinAndReplace() {
		// Each separator ends a token, so adjacent separators and a trailing one give empty
		// tokens; an empty string gives no tokens.
		assertArrayEquals(new String[] { "a", "", "b", "" }, StringUtils.split("a  b\t", " \t"));
		assertArrayEquals(new String[0], StringUtils.split("", ","));
		assertEquals("a, b", StringUtils.join(new String[] { "a", "b" }, ", "));
		assertEquals("", StringUtils.join(new String[0], ","));
		assertEquals("x--y-", StringUtils.replaceAll("xaaya", "a", "-"));
		// Replacement runs left to right without overlap; an empty pattern leaves the text
		// unchanged.
		assertEquals("b b", StringUtils.replaceAll("aaa aaa", "aaa", "b"));
		assertEquals("abc", StringUtils.replaceAll("abc", "", "z"));
		assertEquals("line\nnext", StringUtils.replaceAll("line\\nnext", "\\n", "\n"));
	}

	@Test
	public void formatSizeUsesWholeUnits() {
		assertEquals("1 byte", StringUtils.formatSize(1));
		assertEquals("1023 bytes", StringUtils.formatSize(1023));
		// Sizes round down to whole units: 1536 gives 1 KB and 1048575 gives 1023 KB.
		assertEquals("1 KB", StringUtils.formatSize(1536));
		assertEquals("1023 KB", StringUtils.formatSize(1048575));
		assertEquals("1 MB", StringUtils.formatSize(1048576));
	}

	@Test
	public void tokenizerKeepsEmptyTokensAndGivesTheRest() {
		CharTokenizer tokens = new CharTokenizer("a,,b,", ',');
		assertEquals("a", tokens.nextToken());
		assertEquals("", tokens.nextToken());
		// rest() gives everything after the last token read, separators included; once the input
		// is used up both calls return null.
		assertEquals("b,", tokens.rest());
		assertNull(tokens.nextToken());
		assertNull(tokens.rest());
		tokens = new CharTokenizer("x,", ',');
		assertEquals("x", tokens.nextToken());
		// A trailing separator yields one final empty token before null.
		assertEquals("", tokens.nextToken());
		assertNull(tokens.nextToken());
	}
}
