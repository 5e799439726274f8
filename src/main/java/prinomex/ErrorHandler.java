package prinomex;

/**
 * Takes the problems found while loading a front panel.
 */
public interface ErrorHandler {

	void report(Diagnostic problem);

	void reportInSource(char[] source, String fileName, Diagnostic problem);

	/**
	 * @return whether some recorded problem is an error, not a warning.
	 */
	boolean hasErrors();

}
