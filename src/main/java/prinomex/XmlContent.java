package prinomex;

/**
 * A node of a parsed document: the offsets of its first and last characters in the source, and the
 * line and column (from 1) where it starts, or -1 when it has no place in the source.
 */
public abstract class XmlContent {

	public final int start;
	public final int end;
	public final int line;
	public final int column;

	XmlContent(int start, int end) {
		this.start = start;
		this.end = end;
		// Nodes are built while their document is read, so the reader knows where they start.
		XmlReader reader = XmlReader.current;
		boolean placed = start >= 0 && reader != null;
		this.line = placed ? reader.lineAt(start) : -1;
		this.column = placed ? reader.columnAt(start) : -1;
	}

}
