package prinomex;

/**
 * A problem of the document's structure, placed on a node or on a first and last offset.
 */
public final class ParseError extends Diagnostic {

	public ParseError(XmlContent node) {
		this(node.start, node.end);
	}

	public ParseError(int first, int last) {
		this.sourceStart = first;
		this.sourceEnd = last;
	}

	@Override
	public String[] getTemplates() {
		return XmlErrorMessages.templates;
	}

}
