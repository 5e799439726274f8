package prinomex;

/**
 * An element, with its name as given by the shared name table and its attributes in document order.
 */
public abstract class XmlElement extends XmlContent {

	public final char[] name;
	public final XmlAttribute[] attributes;

	XmlElement(int start, int end, char[] name, XmlAttribute[] attributes) {
		super(start, end);
		this.name = name;
		this.attributes = attributes;
	}

}
