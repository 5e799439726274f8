package prinomex;

/**
 * The "<?xml ... ?>" declaration. Its attributes are null when it has none.
 */
public final class XmlDeclaration extends XmlContent {

	public final XmlAttribute[] attributes;

	public XmlDeclaration(int start, int end, XmlAttribute[] attributes) {
		super(start, end);
		this.attributes = attributes;
	}

}
