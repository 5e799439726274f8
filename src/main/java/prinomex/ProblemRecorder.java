package prinomex;

import java.util.Arrays;

/**
 * Records each problem with the source text and the file name it was found in, in problems,
 * sources and fileNames, up to lastProblemIndex (-1 when there is none).
 */
public class ProblemRecorder implements ErrorHandler {

	public Diagnostic[] problems = new Diagnostic[4];
	public char[][] sources = new char[4][];
	public String[] fileNames = new String[4];
	public int lastProblemIndex = -1;

	@Override
	public void report(Diagnostic problem) {
		reportInSource(null, null, problem);
	}

	@Override
	public void reportInSource(char[] source, String fileName, Diagnostic problem) {
		if (++lastProblemIndex == problems.length) {
			problems = Arrays.copyOf(problems, lastProblemIndex << 1);
			sources = Arrays.copyOf(sources, lastProblemIndex << 1);
			fileNames = Arrays.copyOf(fileNames, lastProblemIndex << 1);
		}
		// A problem known by its line and column gets the offset of that place.
		if (problem.sourceStart < 0 && problem.getLine() > 0 && source != null) {
			int offset = 0;
			for (int line = 1; line < problem.getLine() && offset < source.length;) {
				if (source[offset++] == '\n') {
					line++;
				}
			}
			problem.sourceStart = problem.sourceEnd = offset + problem.getColumn() - 1;
		}
		problems[lastProblemIndex] = problem;
		sources[lastProblemIndex] = source;
		fileNames[lastProblemIndex] = fileName;
	}

	@Override
	public boolean hasErrors() {
		for (int i = 0; i <= lastProblemIndex; i++) {
			if (problems[i].isError()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return whether some problem was recorded, warnings included.
	 */
	public boolean hasProblems() {
		return lastProblemIndex != -1;
	}

	/**
	 * @return the file name with the line and column of start, then that line of the source and a
	 *         mark under start to end; the file name alone when the problem has no place.
	 */
	public String formatLocation(int start, int end, char[] source, String fileName) {
		String name = fileName == null ? "" : fileName; //$NON-NLS-1$
		if (start < 0 || source == null) {
			return name;
		}
		int line = 1;
		int lineStart = 0;
		for (int i = 0; i < Math.min(start, source.length); i++) {
			if (source[i] == '\n') {
				line++;
				lineStart = i + 1;
			}
		}
		int lineEnd = lineStart;
		while (lineEnd < source.length && source[lineEnd] != '\n' && source[lineEnd] != '\r') {
			lineEnd++;
		}
		StringBuilder mark = new StringBuilder();
		for (int i = lineStart; i < start; i++) {
			mark.append(i < lineEnd && source[i] == '\t' ? '\t' : ' ');
		}
		for (int i = start; i <= Math.min(end, lineEnd - 1) || i == start; i++) {
			mark.append('^');
		}
		return name + ", line " + line + ", column " + (start - lineStart + 1) + ":\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ new String(source, lineStart, lineEnd - lineStart) + "\n" + mark; //$NON-NLS-1$
	}

}
