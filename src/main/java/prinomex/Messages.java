/*
 * Holds the message templates for front panel diagnostics, indexed by the numeric code each
 * FrontPanelDiagnostic method stores; its getTemplates returns this shared array, so a code and
 * its template must be kept in step.
 */
package prinomex;

public final class Messages {

	/**
	 * Slots not assigned below, such as 6, 12 and 19, stay null, and any code used must stay below
	 * 100.
	 */
	public static String[] messages = new String[100];

	static {
		messages[0] = "Internal error. Please contact your vendor."; //$NON-NLS-1$
		messages[1] = "Front Panel File must be specified in the front panel mock extension."; //$NON-NLS-1$
		messages[2] = "Could not load [\\0]."; //$NON-NLS-1$
		messages[3] = "Invalid nested element <\\0>."; //$NON-NLS-1$
		// Markers \0 and \1 match positions 0 and 1 of the arguments array built by
		// missingAttributes: the attribute names, then the element.
		messages[4] = "Miss the mandatory attribute(s) [\\0] for <\\1>."; //$NON-NLS-1$
		messages[5] = "Illegal attribute value for <\\0>: \\1."; //$NON-NLS-1$
		messages[7] = "Unknown attribute: \\0."; //$NON-NLS-1$
		messages[8] = "Cannot load image [\\0]. Ensure file exists and check the case."; //$NON-NLS-1$
		messages[9] = "Not enough memory to create image [\\0]."; //$NON-NLS-1$
		messages[10] = "Not enough memory to create <\\0>."; //$NON-NLS-1$
		messages[11] = "Cannot load class [\\0]."; //$NON-NLS-1$
		messages[13] = "Cannot find setter method [\\0] on [\\1]."; //$NON-NLS-1$
		messages[14] = "Char format error."; //$NON-NLS-1$
		messages[15] = "Number format error."; //$NON-NLS-1$
		messages[16] = "Color format error. Syntax should be 0xRRGGBB."; //$NON-NLS-1$
		messages[17] = "Error: [\\0]."; //$NON-NLS-1$
		messages[18] = "Usupported \\0."; //$NON-NLS-1$
		messages[21] = "Malformed array. Syntax should be {xxx, yyy, ...}."; //$NON-NLS-1$
		messages[22] = "[\\0] type is not supported."; //$NON-NLS-1$
		messages[26] = "Warning: FP file is using old namespace [\\0]."; //$NON-NLS-1$
	}

}
