package prinomex;

public final class XmlErrorMessages {

	/**
	 * Indexed by the code of XmlScannerError, ParseFailure and ParseError. \\0 stands for the first
	 * argument.
	 */
	public static String[] templates = new String[6];

	static {
		templates[0] = "Unexpected character '\\0'."; //$NON-NLS-1$
		templates[1] = "Syntax error: \\0 expected."; //$NON-NLS-1$
		templates[3] = "End tag does not match the open tag <\\0>."; //$NON-NLS-1$
		templates[4] = "Duplicate attribute."; //$NON-NLS-1$
		templates[5] = "Unexpected element."; //$NON-NLS-1$
	}

}
