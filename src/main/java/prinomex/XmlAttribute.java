/*
 * An attribute node: its name characters and a value node with the unquoted text.
 */
package prinomex;

public final class XmlAttribute extends XmlContent {

	public final char[] name;
	public final AttributeValue value;

	public XmlAttribute(int start, int end, char[] name, AttributeValue value) {
		super(start, end);
		this.name = name;
		this.value = value;
	}

}
