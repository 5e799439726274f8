package prinomex;

/**
 * A problem found while reading a front panel file. Its message is the template at code in
 * getTemplates(), where \0 stands for the first argument and \1 for the second. It is placed either
 * by offsets in the source or by a line and column (from 1); -1 when unknown.
 */
public abstract class Diagnostic extends RuntimeException {

	public int code;
	public String[] arguments;
	int sourceStart = -1;
	int sourceEnd = -1;

	public abstract String[] getTemplates();

	@Override
	public String getMessage() {
		String template = getTemplates()[code];
		StringBuilder message = new StringBuilder();
		for (int i = 0; i < template.length(); i++) {
			int index = i + 1 < template.length() ? template.charAt(i + 1) - '0' : -1;
			if (template.charAt(i) == '\\' && arguments != null && index >= 0 && index < arguments.length) {
				message.append(arguments[index]);
				i++;
			} else {
				message.append(template.charAt(i));
			}
		}
		return message.toString();
	}

	public boolean isError() {
		return true;
	}

	public boolean isWarning() {
		return !isError();
	}

	public int getLine() {
		return -1;
	}

	public int getColumn() {
		return -1;
	}

	public int getSourceStart() {
		return sourceStart;
	}

	public int getSourceEnd() {
		return sourceEnd;
	}

	public String getTitle() {
		return null;
	}

	/**
	 * @return the title where one is given, else "Error" or "Warning".
	 */
	public String getCategory() {
		String title = getTitle();
		return title != null ? title : isError() ? "Error" : "Warning"; //$NON-NLS-1$ //$NON-NLS-2$
	}

}
