package prinomex;

/**
 * Blanks or a comment met inside an element.
 */
public final class XmlComment extends XmlContent {

	public final char[] text;

	public XmlComment(int start, int end, char[] text) {
		super(start, end);
		this.text = text;
	}

}
