package prinomex;

import java.util.HashMap;
import java.util.Map;

/**
 * Name table: the same text always decodes to the same char[] instance, so that names compare with
 * ==.
 */
public final class TextDecoder {

	private final Map<String, char[]> names = new HashMap<>();

	public char[] decode(char[] text, int start, int length) {
		return names.computeIfAbsent(new String(text, start, length), String::toCharArray);
	}

}
