package prinomex;

/**
 * The text of an attribute value, without its quotes.
 */
public final class AttributeValue extends XmlContent {

	public final char[] text;

	public AttributeValue(int start, int end, char[] text) {
		super(start, end);
		this.text = text;
	}

}
