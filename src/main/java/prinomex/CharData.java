package prinomex;

/**
 * Text between tags that is not blank.
 */
public final class CharData extends XmlContent {

	public final char[] data;

	public CharData(int start, int end, char[] data) {
		super(start, end);
		this.data = data;
	}

}
