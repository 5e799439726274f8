package prinomex;

/**
 * An element written with a start and an end tag. Its content is null when there is none.
 */
public final class StartElement extends XmlElement {

	public XmlContent[] content;

	public StartElement(int start, int end, char[] name, XmlAttribute[] attributes) {
		super(start, end, name, attributes);
	}

}
