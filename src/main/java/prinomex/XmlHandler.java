package prinomex;

/**
 * Visits a parsed document: its declaration, then its root element. An element with a start and an
 * end tag goes to onStartElement, which visits its attributes and then its content in order; an
 * empty element goes to onEmptyElement.
 */
public abstract class XmlHandler {

	public void handleDocument(ParseResult document) {
		if (document.prolog != null) {
			onProcessingInstruction(document.prolog);
		}
		handleElement(document.root);
	}

	public void onStartElement(StartElement element) {
		for (XmlAttribute attribute : element.attributes) {
			onAttribute(attribute);
		}
		if (element.content != null) {
			for (XmlContent child : element.content) {
				if (child instanceof CharData) {
					onCharData((CharData) child);
				} else if (child instanceof XmlComment) {
					onComment((XmlComment) child);
				} else {
					handleElement((XmlElement) child);
				}
			}
		}
	}

	private void handleElement(XmlElement element) {
		if (element instanceof StartElement) {
			onStartElement((StartElement) element);
		} else {
			onEmptyElement((EmptyElement) element);
		}
	}

	public abstract void onEmptyElement(EmptyElement element);

	public abstract void onProcessingInstruction(ProcessingInstruction instruction);

	public abstract void onAttribute(XmlAttribute attribute);

	public abstract void onCharData(CharData charData);

	public abstract void onComment(XmlComment comment);

}
