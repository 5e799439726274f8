/*
 * The node held as a parsed document's prolog, wrapping its XML declaration.
 */
package prinomex;

public final class ProcessingInstruction extends XmlContent {

	public final XmlDeclaration declaration;

	public ProcessingInstruction(int start, int end, XmlDeclaration declaration) {
		super(start, end);
		this.declaration = declaration;
	}

}
