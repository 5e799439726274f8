package prinomex;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Splits a UTF-8 document into the tokens that XmlParser reads: 0 blanks or a comment, 1 end of
 * input, 2 "<?xml", 3 "?>", 4 "<" and a name, 5 ">", 6 "</" and a name, 7 "/>", 8 text that is not
 * blank, 9 "=". Offsets are those of the first and last characters of the last token, the first of
 * tokens 4 and 6 being that of the name; lines and columns start at 1.
 */
public final class XmlReader {

	/**
	 * The reader of the document being parsed, which places the nodes built from it.
	 */
	static XmlReader current;

	public final char[] source;
	private final TextDecoder decoder;
	private final int[] lineStarts;

	private int position;
	private int token;
	private int tokenStart;
	private int tokenEnd;
	private int nameStart;
	private int nameEnd;
	/**
	 * True from a tag's "<" and name to its ">", "/>" or "?>".
	 */
	private boolean inTag;

	public XmlReader(TextDecoder decoder, byte[] data) {
		this.decoder = decoder;
		this.source = new String(data, StandardCharsets.UTF_8).toCharArray();
		int[] starts = new int[] { 0 };
		int count = 1;
		for (int i = 0; i < source.length; i++) {
			if (source[i] == '\n') {
				if (count == starts.length) {
					starts = Arrays.copyOf(starts, count << 1);
				}
				starts[count++] = i + 1;
			}
		}
		this.lineStarts = Arrays.copyOf(starts, count);
		current = this;
	}

	public int nextToken() {
		tokenStart = position;
		token = scan();
		tokenEnd = position;
		return token;
	}

	private int scan() {
		if (position == source.length) {
			return 1;
		}
		char c = source[position];
		if (isBlank(c)) {
			skipBlanks();
			return 0;
		}
		if (c == '<' && !inTag) {
			if (startsWith("<!--", position)) { //$NON-NLS-1$
				int close = find("-->", position + 4); //$NON-NLS-1$
				if (close < 0) {
					fail(position);
				}
				position = close + 3;
				return 0;
			}
			if (startsWith("<?xml", position)) { //$NON-NLS-1$
				position += 5;
				inTag = true;
				return 2;
			}
			int found = startsWith("</", position) ? 6 : 4; //$NON-NLS-1$
			position += found == 6 ? 2 : 1;
			tokenStart = nameStart = position;
			skipName();
			if (position == nameStart) {
				fail(position);
			}
			nameEnd = position;
			inTag = true;
			if (found == 6) {
				skipBlanks();
			}
			return found;
		}
		if (inTag) {
			if (c == '=') {
				position++;
				return 9;
			}
			if (c == '>') {
				position++;
				inTag = false;
				return 5;
			}
			if (!startsWith("/>", position) && !startsWith("?>", position)) { //$NON-NLS-1$ //$NON-NLS-2$
				fail(position);
			}
			position += 2;
			inTag = false;
			return c == '/' ? 7 : 3;
		}
		// Text runs to the next tag; its trailing blanks are left for the next token.
		int last = position;
		for (; position < source.length && source[position] != '<'; position++) {
			if (!isBlank(source[position])) {
				last = position;
			}
		}
		position = last + 1;
		return 8;
	}

	/**
	 * Skips blanks, then reads an attribute name and the blanks after it.
	 *
	 * @return the shared name, or null when no name follows the blanks.
	 */
	public char[] readAttributeName() {
		skipBlanks();
		int start = position;
		skipName();
		if (position == start) {
			return null;
		}
		tokenStart = start;
		tokenEnd = position;
		char[] name = decoder.decode(source, start, position - start);
		skipBlanks();
		return name;
	}

	/**
	 * Reads a value in double or single quotes, after optional blanks.
	 *
	 * @return the value without its quotes.
	 */
	public char[] readAttributeValue() {
		skipBlanks();
		tokenStart = position;
		char quote = position < source.length ? source[position] : '<';
		int close = (quote == '"' || quote == '\'') ? find(String.valueOf(quote), position + 1) : -1;
		if (close < 0) {
			fail(position);
		}
		position = close + 1;
		tokenEnd = position;
		return Arrays.copyOfRange(source, tokenStart + 1, close);
	}

	/**
	 * @return the shared name of a token 4 or 6, else the characters of the last token.
	 */
	public char[] tokenChars() {
		if (token == 4 || token == 6) {
			return decoder.decode(source, nameStart, nameEnd - nameStart);
		}
		return readText();
	}

	public char[] readText() {
		return Arrays.copyOfRange(source, tokenStart, tokenEnd);
	}

	public int startOffset() {
		return tokenStart;
	}

	public int endOffset() {
		return tokenEnd - 1;
	}

	public int getLine() {
		return lineAt(tokenStart);
	}

	public int getColumn() {
		return columnAt(tokenStart);
	}

	int lineAt(int offset) {
		int index = Arrays.binarySearch(lineStarts, offset);
		return index >= 0 ? index + 1 : -index - 1;
	}

	int columnAt(int offset) {
		return offset - lineStarts[lineAt(offset) - 1] + 1;
	}

	private void fail(int offset) {
		int at = Math.min(offset, source.length - 1);
		new XmlScannerError(lineAt(at), columnAt(at)).fail(source[at]);
	}

	private void skipBlanks() {
		while (position < source.length && isBlank(source[position])) {
			position++;
		}
	}

	private void skipName() {
		while (position < source.length && (Character.isLetterOrDigit(source[position])
				|| ".-_:".indexOf(source[position]) >= 0)) { //$NON-NLS-1$
			position++;
		}
	}

	private static boolean isBlank(char c) {
		return c == ' ' || c == '\t' || c == '\r' || c == '\n';
	}

	private boolean startsWith(String text, int offset) {
		return offset + text.length() <= source.length && text.equals(new String(source, offset, text.length()));
	}

	private int find(String text, int from) {
		for (int i = from; i + text.length() <= source.length; i++) {
			if (startsWith(text, i)) {
				return i;
			}
		}
		return -1;
	}

}
