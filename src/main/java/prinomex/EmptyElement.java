package prinomex;

/**
 * An element written as one tag ending with "/>".
 */
public final class EmptyElement extends XmlElement {

	public EmptyElement(int start, int end, char[] name, XmlAttribute[] attributes) {
		super(start, end, name, attributes);
	}

}
