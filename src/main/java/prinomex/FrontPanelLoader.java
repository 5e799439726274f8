package prinomex;

import com.bravetor.fp.FrontPanelDevice;

import ej.fp.FrontPanel;
import ej.fp.Image;
import ej.fp.Widget;
import ej.fp.Widget.WidgetAttribute;
import ej.fp.Widget.WidgetDescription;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * This class is in charge of loading and linking a MicroUI front panel of the
 * current platform.
 *
 */
public class FrontPanelLoader extends XmlHandler {

	/**
	 * The decoder is declared before the tag constants because static initializers run in textual
	 * order and decode() below needs it; moving it lower makes class initialization fail with a
	 * NullPointerException.
	 */
	private static final TextDecoder decoder = new TextDecoder();

	/**
	 * The handlers compare tag and attribute names with ==, so these arrays match only if the
	 * decoder returns the same instance for the same text to the parser built with it in
	 * loadFrontPanel.
	 */
	private static final char[] frontPanelTag = decode("frontpanel".toCharArray()); //$NON-NLS-1$
	private static final char[] deviceTag = decode("device".toCharArray()); //$NON-NLS-1$
	private static final char[] nameTag = decode("name".toCharArray()); //$NON-NLS-1$
	private static final char[] skinTag = decode("skin".toCharArray()); //$NON-NLS-1$

	private final ErrorHandler errorHandler;
	private final ClassLoader classLoader;

	private final String fileName;
	private char[] sourceText;

	/**
	 * The loader moves from idle to parsing on <frontpanel>, from parsing to widget on <device>,
	 * and back to parsing after the device element; any element met in another state is reported
	 * as invalidly nested.
	 */
	private static final StateToken idleState = new StateToken();
	private static final StateToken parsingState = new StateToken();
	private static final StateToken widgetState = new StateToken();

	private FrontPanelDevice device;
	private StateToken state;

	
	/**
	 * Creates a front panel loader.
	 * 
	 * @param errorHandler
	 *            an error reporter
	 */
	public FrontPanelLoader(ErrorHandler errorHandler) {
		this(FrontPanelLoader.class.getClassLoader(), errorHandler);
		
		// The loader is still built when no file name resolves; the error is reported once here,
		// and loadFrontPanel later returns null for it.
		if (fileName == null) {
			errorHandler.report(new FrontPanelDiagnostic().missingFrontPanelFile());
		}			
	}
	
	/**
	 * Creates a front panel loader.
	 * 
	 * @param classLoader
	 *            the class path where class will be loaded
	 * @param errorHandler
	 *            an error reporter
	 */
	private FrontPanelLoader(ClassLoader classLoader, ErrorHandler errorHandler) {
		this(resolveFileName(classLoader), classLoader, errorHandler);
	}

	/**
	 * Creates a front panel loader.
	 * 
	 * @param fileName
	 *            the name of the file that contains the front panel to load and
	 *            link (might be <code>null</code>)
	 * @param classLoader
	 *            the class path where class will be loaded
	 * @param errorHandler
	 *            an error reporter
	 */
	private FrontPanelLoader(String fileName, ClassLoader classLoader, ErrorHandler errorHandler) {
		this.classLoader = classLoader;
		this.fileName = fileName;
		this.errorHandler = errorHandler;
	}

	private static String resolveFileName(ClassLoader classLoader) {
		// A non-empty system property takes precedence
		String link;
		// A non-empty system property overrides the properties resource; an empty one counts as
		// absent.
		if (((link = System.getProperty("ej.duik.parser.xml")) != null) && !link.isEmpty()) //$NON-NLS-1$
			return link;

		// Otherwise read the file name from the properties resource
		InputStream is;
		// A missing resource, a missing key or a read failure all yield null, which the public
		// constructor reports as a missing front panel file. The stream is closed in every case.
		if ((is = classLoader.getResourceAsStream("front-panel-file-name.properties")) == null) //$NON-NLS-1$
			return null;
		
		Properties p = new Properties();
		try (is) {
			p.load(is);
			return p.getProperty("front-panel-file-name"); //$NON-NLS-1$
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Loads and links the front panel. If no file name was specified, the
	 * return value is always <code>null</code>.
	 * 
	 * @return the MicroUI face that is displayed on the front panel or null if
	 *         it was not possible to create it
	 */
	public final FrontPanelDevice loadFrontPanel() {
		byte[] data;
		if ((data = readResource(fileName)) == null)
			return null;
		// Every document starts in the idle state, where only <frontpanel> is accepted.
		state = idleState;
		XmlParser parser = new XmlParser(decoder, data);
		// This is captured before parsing so that every error reported from here on can quote the
		// source.
		sourceText = parser.scanner.source;
		ParseResult document;
		try {
			document = parser.parseDocument();
		} catch (XmlScannerError e) {
			e.printStackTrace();
			reportError(e);
			// On a syntax error the document is not handled and device keeps its previous value,
			// which is null on a first call.
			return device;
		} catch (ParseFailure e) {
			e.printStackTrace();
			// ParseFailure carries no position, so the scanner position where parsing stopped is
			// attached.
			e.line = parser.scanner.getLine();
			e.column = parser.scanner.getColumn();
			reportError(e);
			return device;
		} catch (ParseError e) {
			e.printStackTrace();
			reportError(e);
			return device;
		}
		handleDocument(document);
		return device;
	}
	
		private byte[] readResource(String name) {
		// A missing resource gives a null stream; the NullPointerException from available() is
		// caught below and reported as couldNotLoad, and null is returned.
		try (InputStream is = classLoader.getResourceAsStream(name)) {
			// The buffer is sized from available(), so the whole resource must be reported as
			// available up front; the loop keeps reading until that many bytes are in.
			byte[] buffer = new byte[is.available()];
			for (int i = 0, len, offset = 0; i != (len = buffer.length); i += is.read(buffer, offset + i, len - i)) {
				// loop
			}
			return buffer;
		} catch (NullPointerException | IOException e) {
			errorHandler.report(new FrontPanelDiagnostic().couldNotLoad(name));
		}
		return null;		
	}

	/** {@inheritDoc} */
	@Override
	public final void onEmptyElement(EmptyElement emptyTag) {
		char[] tag = emptyTag.name;
		// A device written as one tag has no widgets; it is built as a <device> start tag is.
		if (tag == deviceTag && state == parsingState)
			applyDeviceAttributes(emptyTag);

		else if (state != widgetState)
			reportError(new FrontPanelDiagnostic().invalidNestedElement(tag, emptyTag.line, emptyTag.column));

		else {
			createWidget(emptyTag);

		}
	}

	/** {@inheritDoc} */
	@Override
	public final void onStartElement(StartElement startTag) {
		char[] tag = startTag.name;
		if (tag == frontPanelTag) {
			if (state != idleState) {
				reportError(new FrontPanelDiagnostic().invalidNestedElement(tag, startTag.line, startTag.column));
				return;
			}
			
			else {
				state = parsingState;
				// Check the namespace of the XML document
				XmlAttribute[] at = startTag.attributes;
				// A value starting with the old namespace prefix only raises a warning, and
				// parsing continues.
				for (int i = at.length; --i >= 0;) {
					XmlAttribute a = at[i];
					String value = new String(a.value.text);
					if (value.startsWith("http://www.is2t.com"))  //$NON-NLS-1$
						reportError(new FrontPanelDiagnostic().oldNamespaceWarning(a.value.text, a.line, a.column));
				}
			}
		}

		else if (tag == deviceTag) {
			if (state != parsingState) {
				reportError(new FrontPanelDiagnostic().invalidNestedElement(tag, startTag.line, startTag.column));
				return;
			}
			
			else {
				state = widgetState;
				applyDeviceAttributes(startTag);
				if (device == null)
					return;
			}
		}

		else {
			if (state != widgetState) {
				reportError(new FrontPanelDiagnostic().invalidNestedElement(tag, startTag.line, startTag.column));
				return;
			}
			
			else
				createWidget(startTag);
		}
		// State is restored only after super.onStartElement returns, so widget elements are
		// accepted only while the device element is being handled.
		super.onStartElement(startTag);
		if (tag == deviceTag)
			state = parsingState;

	}

	private void applyDeviceAttributes(XmlElement deviceTag) {
		XmlAttribute[] attributes = deviceTag.attributes;
		Image skin = null;
		String name = null;
		try {
			// Attributes are scanned from last to first, so for a repeated name the first
			// occurrence in the document is kept.
			for (int i = attributes.length; --i >= 0;) {
				XmlAttribute a = attributes[i];
				char[] aname = a.name;
				char[] value = a.value.text;
				try {
					if (aname == skinTag)
						skin = loadImage(String.valueOf(value), a);

					else if (aname == nameTag)
						name = String.valueOf(value);

					else
						reportError(new FrontPanelDiagnostic().unknownAttribute(aname, a.line, a.column));

				} catch (NumberFormatException e) {
					reportError(new FrontPanelDiagnostic().numberFormatError(a.line, a.column));
				}
			}
			// The device is built even when name or skin is null, because the attribute was absent
			// or the image failed to load.
			device = new FrontPanelDevice(name, skin);
		} finally {
			// The skin is disposed as soon as construction ends, whether or not it succeeded, so
			// the device constructor must take what it needs from the image before returning.
			if (skin != null)
				skin.dispose();

		}
	}

	

	/**
	 * The result is null when the class has no WidgetDescription annotation; the caller reports
	 * that as an invalid nested element.
	 */
	private static WidgetAttribute[] getWidgetAttributes(Class c) {
		try {
			WidgetDescription info = (WidgetDescription) c.getAnnotation(WidgetDescription.class);
			return info.attributes();
		} catch (NullPointerException e) {
			return null;
		}
	}
	
	private void createWidget(XmlElement elt) {
		char[] tag = elt.name;
		Widget widget = null;
		try {
			// The element name is taken as the fully qualified widget class name.
			Class<?> widgetClass = classLoader.loadClass(String.valueOf(tag));
			WidgetAttribute[] widgetAttributes = getWidgetAttributes(widgetClass);
			if (widgetAttributes == null) {
				reportError(new FrontPanelDiagnostic().invalidNestedElement(tag, elt.line, elt.column));
				return;
			}

			// A public no-argument constructor is required. The widget joins the device before its
			// attributes are applied, so it stays added even if later attributes fail.
			widget = (Widget) widgetClass.getConstructor().newInstance();
			device.add(widget);

			Method[] methods = widgetClass.getMethods();
			XmlAttribute[] attributes = elt.attributes;
			// isSet runs parallel to widgetAttributes and drives the mandatory-attribute check
			// after the loop.
			boolean[] isSet = new boolean[widgetAttributes.length];

			// Apply each attribute to the widget instance
			for (int i = 0, len = attributes.length; i < len; i++) {

				XmlAttribute a = attributes[i];
				char[] aname = a.name;
				char[] value = a.value.text;

				// Determine the field
				boolean attributeSupported = false;
				for (int j = widgetAttributes.length; --j >= 0;) {
					if (widgetAttributes[j].name().equals(new String(aname))) {
						attributeSupported = true;
						isSet[j] = true;
						break;
					}
				}

				if (!attributeSupported)
					reportError(new FrontPanelDiagnostic().unknownAttribute(aname, a.line, a.column));

				else {
					// Search for the setter
					String setterName = "set" + Character.toUpperCase(aname[0]) + String.valueOf(aname, 1, aname.length - 1); //$NON-NLS-1$

					// The setter name is "set" plus the attribute name with its first letter
					// upper-cased, so "label" gives setLabel. Only public one-argument methods
					// qualify; with several such overloads, the one taken depends on the order of
					// getMethods, which is unspecified.
					Method setter = null;
					for (int j = methods.length; --j >= 0;) {

						Method m;
						if ((m = methods[j]).getName().equals(setterName) && (m.getParameterTypes().length == 1)) {
							setter = m;
							break;
						}
					}

					if ((setter == null) || (setter.getParameterTypes().length != 1))
						reportError(
								new FrontPanelDiagnostic().cannotFindSetter(elt.name, setterName, a.line, a.column));

					else {
						Object arg;

						// A null result means convertValue has already reported an error, so the
						// setter is not called.
						if ((arg = convertValue(setter.getParameterTypes()[0], new String(value), a)) != null)
							try {
								setter.invoke(widget, new Object[] { arg });

							} catch (IllegalArgumentException e) {
								// Here the exception means the converted value did not fit the
								// setter's parameter type.
								reportError(new FrontPanelDiagnostic().cannotFindSetter(elt.name, e.getMessage(), a.line, a.column));

							} catch (InvocationTargetException e) {
								// The message from the setter is preferred, with the exception
								// class name as fallback.
								final Throwable targetException = e.getCause();
								reportError(new FrontPanelDiagnostic().illegalAttributeValue(elt.name, 
										targetException.getMessage() != null ? targetException.getMessage() : targetException.getClass().getName(),
										a.line, a.column));
							}

					}
				}

			}

			// Check that all mandatory attributes have been initialized
			for (int i = widgetAttributes.length; --i >= 0;)
				if (!widgetAttributes[i].isOptional() && !isSet[i])
					reportError(new FrontPanelDiagnostic().missingAttributes(widgetAttributes[i].name(), elt.name, elt.line, elt.column));


			// Below are the back-end (common runtime exceptions)
		} catch (IllegalArgumentException e) {
			// This also catches Array.set refusing a null element when an item of a primitive
			// array failed to convert.
			reportError(new FrontPanelDiagnostic().illegalAttributeValue(elt.name, e.getMessage() != null ? e.getMessage() : e.getClass().getName(), elt.line, elt.column));

		} catch (OutOfMemoryError e) {
			reportError(new FrontPanelDiagnostic().notEnoughMemoryForElement(elt.name, elt.line, elt.column));

		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | ClassCastException e) {
			reportError(new FrontPanelDiagnostic().cannotLoadClass(tag, elt.line, elt.column));

		} catch (SecurityException e) {
			reportError(new FrontPanelDiagnostic().internalError());

		} catch (Throwable e) {
			// Any other throwable is reported with its class and message, including the
			// NullPointerException raised when no device exists.
			reportError(new FrontPanelDiagnostic().genericError(e.getClass() + ": " + e.getMessage(), //$NON-NLS-1$
					elt.line, elt.column));
		}

		// This runs only while the handler holds no error at all, counting errors from earlier
		// elements, so one bad element stops finalizeConfiguration for every later widget.
		if (!errorHandler.hasErrors()) {
			try {
				widget.finalizeConfiguration();
			} catch(Throwable thrown) {
				reportError(new FrontPanelDiagnostic().illegalAttributeValue(elt.name,
						"A check performed in widget finalizeConfiguration() method has failed."
						+ " Verify each attribute and the relations between them. "
						+ (thrown.getMessage() != null ? thrown.getMessage() : ""), //$NON-NLS-1$
						elt.line, elt.column));
			}
		}
	}
	

	private Object convertValue(Class type, String value, XmlAttribute a) {
		Object result = null;
		// Values are trimmed before conversion, so String and char[] attributes never keep leading
		// or trailing spaces.
		value = value.trim();
		// Arrays
		if (type.isArray() && type != char[].class) {
			if (value.startsWith("{") && value.endsWith("}")) { //$NON-NLS-1$//$NON-NLS-2$
				// "{1, 2,3}" becomes "1, 2,3", which splits into three elements, each converted
				// and trimmed recursively. Elements cannot contain commas, so nested arrays cannot
				// be written, and "{}" yields one empty element rather than an empty array.
				value = value.substring(1, value.length() - 1);
				// Split the string
				String[] split = value.split(","); //$NON-NLS-1$
				int s = split.length;
				Class elementType = type.getComponentType();
				Object array = Array.newInstance(elementType, new int[] { s });
				for (int i = 0; i < s; i++) {
					Array.set(array, i, convertValue(elementType, split[i], a));
				}
				return array;
			} else {
				reportError(new FrontPanelDiagnostic().malformedArray(a.line, a.column));
			}
			return null;
		}

		if ((type == Integer.class) || (type == Integer.TYPE))
			try {
				// decode accepts decimal, 0x, 0X or # for hex, and a leading 0 for octal, so "010"
				// gives 8.
				result = Integer.decode(value);
			} catch (NumberFormatException e) {
				reportError(new FrontPanelDiagnostic().numberFormatError(a.line, a.column));
			}

		else if ((type == Byte.class) || (type == Byte.TYPE))
			try {
				// Values out of range fail as format errors: "0xFF" is 255, above the byte maximum
				// of 127.
				result = Byte.decode(value);
			} catch (NumberFormatException e) {
				reportError(new FrontPanelDiagnostic().numberFormatError(a.line, a.column));
			}

		else if ((type == Character.class) || (type == Character.TYPE)) {
			if (value.length() != 1)
				reportError(new FrontPanelDiagnostic().charFormatError(a.line, a.column));
			else
				result = new Character(value.charAt(0));
		}

		else if ((type == Short.class) || (type == Short.TYPE))
			try {
				result = Short.decode(value);
			} catch (NumberFormatException e) {
				reportError(new FrontPanelDiagnostic().numberFormatError(a.line, a.column));
			}

		else if ((type == Float.class) || (type == Float.TYPE))
			try {
				result = new Float(Float.parseFloat(value));
			} catch (NumberFormatException e) {
				reportError(new FrontPanelDiagnostic().numberFormatError(a.line, a.column));
			}

		else if ((type == Long.class) || (type == Long.TYPE))
			try {
				result = Long.decode(value);
			} catch (NumberFormatException e) {
				reportError(new FrontPanelDiagnostic().numberFormatError(a.line, a.column));
			}

		else if ((type == Double.class) || (type == Double.TYPE))
			try {
				result = new Double(Double.parseDouble(value));
			} catch (NumberFormatException e) {
				reportError(new FrontPanelDiagnostic().numberFormatError(a.line, a.column));
			}

		else if (type == String.class)
			result = value;

		else if (type == char[].class)
			result = value.toCharArray();

		else if ((type == Boolean.class) || (type == Boolean.TYPE))
			result = new Boolean(value);

		else if (type == Image.class)
			result = loadImage(value, a);

		else
			reportError(new FrontPanelDiagnostic().unsupportedType(type.getName(), a.line, a.column));
		
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public final void onProcessingInstruction(ProcessingInstruction instr) {
		// Processing instructions are ignored

	}

	/** {@inheritDoc} */
	@Override
	public final void onCharData(CharData charData) {
		// Nothing is allowed to be embedded inside tags in an MFP file
		String dataString = new String(charData.data);
		String trimmed = dataString.trim();
		// Any character data is reported, with the column moved back by the whitespace trimmed
		// from both ends, e.g. 3 for "  ab ".
		reportError(new FrontPanelDiagnostic()
				.unsupportedValue("char data", charData.line, charData.column - (dataString.length() - trimmed.length()))); //$NON-NLS-1$
		
	}

	/** {@inheritDoc} */
	@Override
	public final void onAttribute(XmlAttribute attribute) {
		// Attributes are handled together with their element

	}

	/** {@inheritDoc} */
	@Override
	public final void onComment(XmlComment comment) {
		// Nothing special to do

	}

	private Image loadImage(String imageFileName, XmlAttribute attribute) {
		Image skin = null;
		InputStream is = null;
		try {
			is = classLoader.getResourceAsStream(imageFileName);
			// The stream is closed in finally once newImage returns, so the image must be read by
			// then; on failure the error is reported and null is returned.
			skin = FrontPanel.getFrontPanel().newImage(is);

		} catch (OutOfMemoryError e) {
			reportError(new FrontPanelDiagnostic().notEnoughMemoryForImage(imageFileName, attribute.line, attribute.column));

		} catch (Exception e) {
			reportError(new FrontPanelDiagnostic().cannotLoadImage(imageFileName, attribute.line, attribute.column));

		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					// Not important, can be ignored.
				}

		}
		return skin;
	}

	private void reportError(Diagnostic e) {
		errorHandler.reportInSource(sourceText, fileName, e);
	}

	private static char[] decode(char[] s) {
		return decoder.decode(s, 0, s.length);
	}

}
