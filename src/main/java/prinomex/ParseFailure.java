package prinomex;

/**
 * The parser met another token than the ones it expected. Whoever catches it sets its place.
 */
public final class ParseFailure extends Diagnostic {

	public int line = -1;
	public int column = -1;

	public ParseFailure(String[] expected) {
		this.code = 1;
		this.arguments = expected;
	}

	@Override
	public String[] getTemplates() {
		return XmlErrorMessages.templates;
	}

	@Override
	public int getLine() {
		return line;
	}

	@Override
	public int getColumn() {
		return column;
	}

}
