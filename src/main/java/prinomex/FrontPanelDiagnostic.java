package prinomex;

/**
 * Each factory sets code, which selects the template in Messages.messages, fills arguments in the
 * order of the template's \0 and \1 placeholders, and returns this. One instance describes one
 * diagnostic, and a second factory call overwrites the first.
 */
public final class FrontPanelDiagnostic extends Diagnostic {

	
	/**
	 * A diagnostic is an error unless oldNamespaceWarning turns it into a warning.
	 */
	private boolean error = true;
	private int line;
	private int column;

	/**
	 * Creates a diagnostic.
	 */
	public FrontPanelDiagnostic() {
		// A line and column of -1 mean no source position; factories that never call setPosition
		// (internalError, missingFrontPanelFile, couldNotLoad) keep these values.
		this.column = -1;
		this.line = -1;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean isError() {
		return error;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean isWarning() {
		return !error;
	}

	/** {@inheritDoc} */
	@Override
	public final int getLine() {
		return line;
	}

	/** {@inheritDoc} */
	@Override
	public final int getColumn() {
		return column;
	}

	/** {@inheritDoc} */
	@Override
	public final String[] getTemplates() {
		// All diagnostics share one template table, and code is the index into it.
		return Messages.messages;
	}

	/**
	 * An unexpected error occurred.
	 * 
	 * @return this
	 */
	public final FrontPanelDiagnostic internalError() {
		this.code = 0;
		return this;
	}

	/**
	 * The front panel file must be specified in the front panel mock.
	 * 
	 * @return this
	 */
	public final FrontPanelDiagnostic missingFrontPanelFile() {
		this.code = 1;
		return this;
	}

	/**
	 * Cannot read the file.
	 * 
	 * @param resourceName
	 *            the file name
	 * @return this
	 */
	public final FrontPanelDiagnostic couldNotLoad(String resourceName) {
		this.arguments = new String[] { resourceName };
		this.code = 2;
		return this;
	}

	/**
	 * Did not expect to find the specified element at this position.
	 * 
	 * @param unknownElement
	 *            the element on which an error occurred
	 * @return this
	 */
	public final FrontPanelDiagnostic invalidNestedElement(char[] unknownElement, int line, int column) {
		// Position and arguments are set like every other factory; the element name fills \0.
		new Exception().printStackTrace();
		setPosition(line, column);
		this.arguments = new String[] { new String(unknownElement) };
		this.code = 3;
		return this;
	}

	/**
	 * The specified element does not override all mandatory attributes defined
	 * by the model.
	 * 
	 * @param missingAttributes
	 *            unbound attributes that are mandatory
	 * @param element
	 *            the element on which an error occurred
	 * @return this
	 */
	public final FrontPanelDiagnostic missingAttributes(String missingAttributes, char[] element, int line, int column) {
		setPosition(line, column);
		this.arguments = new String[] { missingAttributes, new String(element) };
		this.code = 4;
		return this;
	}

	/**
	 * Invalid attribute or attribute value.
	 * 
	 * @param element
	 *            the element on which an error occurred
	 * @param error
	 *            the error that describes the reason why the attribute value
	 *            cannot be used
	 * @return this
	 */
	public final FrontPanelDiagnostic illegalAttributeValue(char[] element, String error, int line, int column) {
		setPosition(line, column);
		this.arguments = new String[] { new String(element), error };
		this.code = 5;
		return this;
	}

	/**
	 * Unknown attribute.
	 * 
	 * @param unknownAttribute
	 *            the attribute which is not part of the schema
	 * @return this
	 */
	public final FrontPanelDiagnostic unknownAttribute(char[] unknownAttribute, int line, int column) {
		setPosition(line, column);
		this.arguments = new String[] { new String(unknownAttribute) };
		this.code = 7;
		return this;
	}

	/**
	 * Cannot find the image file.
	 * 
	 * @param file
	 *            the image file name
	 * @return this
	 */
	public final FrontPanelDiagnostic cannotLoadImage(String file, int line, int column) {
		setPosition(line, column);
		
		this.arguments = new String[] { file };
		this.code = 8;
		return this;
	}

	/**
	 * Not enough memory to load the image.
	 * 
	 * @param file
	 *            the image file name
	 * @return this
	 */
	public final FrontPanelDiagnostic notEnoughMemoryForImage(String file, int line, int column) {
		setPosition(line, column);
		this.arguments = new String[] { file };
		this.code = 9;
		return this;
	}

	/**
	 * Not enough memory to create the specified element.
	 * 
	 * @param element
	 *            the element to create
	 * @return this
	 */
	public final FrontPanelDiagnostic notEnoughMemoryForElement(char[] element, int line, int column) {
		setPosition(line, column);
		this.arguments = new String[] { new String(element) };
		this.code = 10;
		return this;
	}

	/**
	 * Cannot find the resource class.
	 * 
	 * @param className
	 *            the name of the class to load
	 * @return this
	 */
	public final FrontPanelDiagnostic cannotLoadClass(char[] className, int line, int column) {
		setPosition(line, column);
		this.arguments = new String[] { new String(className) };
		this.code = 11;
		return this;
	}

	/**
	 * Cannot find the resource class method or setter method.
	 * 
	 * @param invalidSetterName
	 *            the setter method
	 * @param invalidClassName
	 *            the class that does not contain the method
	 * @return this
	 */
	public final FrontPanelDiagnostic cannotFindSetter(char[] invalidClassName, String invalidSetterName, int line, int column) {
		setPosition(line, column);
		// Arguments are stored setter first and class second, the reverse of the parameter order,
		// to match "[\0] on [\1]".
		this.arguments = new String[] { invalidSetterName, new String(invalidClassName) };
		this.code = 13;
		return this;
	}

	/**
	 * A character constant must can only contain one character.
	 * 
	 * @return this
	 */
	public final FrontPanelDiagnostic charFormatError(int line, int column) {
		setPosition(line, column);
		this.code = 14;
		return this;
	}

	/**
	 * A numeric attribute is not formatted properly.
	 * 
	 * @return this
	 */
	public final FrontPanelDiagnostic numberFormatError(int line, int column) {
		setPosition(line, column);
		this.code = 15;
		return this;
	}
	
	/**
	 * Error diagnostic.
	 * 
	 * @return this
	 */
	public final FrontPanelDiagnostic genericError(String errorMessage, int line, int column) {
		setPosition(line, column);
		// A null message leaves arguments unassigned.
		if (errorMessage != null)
			this.arguments = new String[] { errorMessage };
		this.code = 17;
		return this;
	}	
	
	/**
	 * The specified value is unsupported.
	 * 
	 * @return this
	 */
	public final FrontPanelDiagnostic unsupportedValue(String description, int line, int column) {
		setPosition(line, column);
		this.arguments = new String[] { description };
		this.code = 18;
		return this;
	}

	/**
	 * An array-based attribute is not formatted properly.
	 * 
	 * @return this
	 */
	public final FrontPanelDiagnostic malformedArray(int line, int column) {
		setPosition(line, column);
		this.code = 21;
		return this;
	}

	/**
	 * The front panel loader does not manage this kind of type.
	 * 
	 * @return this
	 */
	public final FrontPanelDiagnostic unsupportedType(String typeName, int line, int column) {
		setPosition(line, column);
		this.arguments = new String[] { typeName };
		this.code = 22;
		return this;
	}

	/**
	 * The document uses an old namespace; this is reported as a warning.
	 * 
	 * @return this
	 */
	public final FrontPanelDiagnostic oldNamespaceWarning(char[] namespace, int line, int column) {
		setPosition(line, column);
		// This is the only factory that yields a warning instead of an error.
		error = false;
		this.arguments = new String[]{new String(namespace)};
		this.code = 26;
		return this;
	}		
	
	private void setPosition(int line, int column) {
		this.line = line;
		this.column = column;
	}

}
