package prinomex;

/**
 * A parsed document: its declaration (null when there is none) and its root element.
 */
public final class ParseResult extends XmlContent {

	public final ProcessingInstruction prolog;
	public final XmlElement root;

	public ParseResult(int start, int end, ProcessingInstruction prolog, XmlElement root) {
		super(start, end);
		this.prolog = prolog;
		this.root = root;
	}

}
