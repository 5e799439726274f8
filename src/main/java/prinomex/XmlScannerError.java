/*
 * A Diagnostic carrying a line and a column. fail sets message code 0 with the offending character
 * as its only argument and then throws itself. Message templates come from XmlErrorMessages.
 */
package prinomex;

public final class XmlScannerError extends Diagnostic
{
	private int line, column;

	public XmlScannerError(
		int line,
		int column )
	{
		this.line = line;
		this.column = column;
	}

	@Override
	public final String[] getTemplates()
	{
		return XmlErrorMessages.templates;
	}

    public final void fail(char character) {
        code = 0;
        arguments = new String[] { String.valueOf(character) };
        throw this;
    }

	@Override
	public final int getLine()
	{
		return line;
	}

	@Override
	public final int getColumn()
	{
		return column;
	}

	@Override
	public final String getTitle()
	{
		return "Xml Scanner Error";
	}
}
