package com.bravetor.fp;

import prinomex.XmlElement;
import prinomex.XmlAttribute;
import prinomex.ParseError;
import prinomex.ElementHandler;

public class VersionChecker {
	/**
	 * Accepts the same major version with a minor.hotfix no higher than the internal one. Example:
	 * internal 2.8.3 accepts 2.0.0, 2.7.99 and 2.8.3. It rejects 2.8.4, 2.9.0 and 3.0.0.
	 */
	public static void checkVersion(final String internVersion, final String version) {
		final int[] vIntern = parseVersion(internVersion);
		final int[] vProj = parseVersion(version);
		final int vInternMajor = vIntern[0];
		final int vInternMinor = vIntern[1];
		final int vInternHotfix = vIntern[2];
		final int vProjMajor = vProj[0];
		final int vProjMinor = vProj[1];
		final int vProjHotfix = vProj[2];

		// Check if the major numbers are the same
		if (!(vProjMajor == vInternMajor)) {
			throw new IllegalStateException(
					"Incompatible front panel project library version: " //$NON-NLS-1$
					+ vProjMajor + "." + vProjMinor + "." + vProjHotfix + ". Supported version range [" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ vInternMajor + ".0.0, " + vInternMajor + "." + vInternMinor + "." + vInternHotfix + "]"); //$NON-NLS-2$
		} else if (vProjMinor > vInternMinor) {
			// Check if the minor numbers are correct
			throw new IllegalStateException(
					"Incompatible front panel project library version: " //$NON-NLS-1$
					+ vProjMajor + "." + vProjMinor + "." + vProjHotfix + ". Supported version range [" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ vInternMajor + ".0.0, " + vInternMajor + "." + vInternMinor + "." + vInternHotfix + "]"); //$NON-NLS-2$
		} else if ((vProjMinor == vInternMinor) && (vProjHotfix > vInternHotfix)) {
			// Check if the minor numbers are correct AND if the hotfix numbers are correct
			throw new IllegalStateException(
					"Incompatible front panel project library version: " //$NON-NLS-1$
					+ vProjMajor + "." + vProjMinor + "." + vProjHotfix + ". Supported version range [" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ vInternMajor + ".0.0, " + vInternMajor + "." + vInternMinor + "." + vInternHotfix + "]"); //$NON-NLS-2$
		}
	}

	/**
	 * Parses the major, minor and hotfix of a version string (version 2.8.0).
	 * <p>
	 *
	 * @param version
	 *            the version
	 * @return a 3-length array : 0:major, 1:minor, 2:hotfix
	 */
	private static int[] parseVersion(final String version) {
		try {
			int i = -1;
			String remainingVersion = version;
			final int[] v = new int[3];
			while (++i < 3) {
				int digit;
				if (i != 2) {
					final int index = remainingVersion.indexOf("."); //$NON-NLS-1$
					digit = Integer.parseInt(remainingVersion.substring(0, index));
					remainingVersion = remainingVersion.substring(index + 1);
				} else {
					// Look for first unwanted character of remaining numbers
					final int indexDash = remainingVersion.indexOf("-"); //$NON-NLS-1$
					final int indexPlus = remainingVersion.indexOf("+"); //$NON-NLS-1$
					if (indexDash == -1 && indexPlus == -1) {
						// Only numbers left after digit
						digit = Integer.parseInt(remainingVersion);
					} else if (indexDash == -1) {
						// Substring to get only the hotfix (until wanted characters stop)
						digit = Integer.parseInt(remainingVersion.substring(0, indexPlus));
					} else if (indexPlus == -1) {
						// Substring to get only the hotfix (until wanted characters stop)
						digit = Integer.parseInt(remainingVersion.substring(0, indexDash));
					} else {
						digit = Integer.parseInt(remainingVersion.substring(0, Math.min(indexDash, indexPlus)));
					}
				}
				v[i] = digit;
			}
			return v;
		} catch (final Exception e) {
			// Every failure, including a null version, is reported as IllegalArgumentException.
			throw new IllegalArgumentException("Malformed version " //$NON-NLS-1$
					+ version, e);
		}
	}

	private XmlElement[] stack = new XmlElement[5];

	/**
	 * The deepest index of elements in the stack.
	 */
	private int depth = -1;
	/**
	 * Element handlers; never set by this class.
	 */
	private ElementHandler[] handlers;

	/**
	 * Pushes the given element onto the element stack. Its attributes are checked when no handler is set.
	 *
	 * @param element
	 *            element with attributes
	 */
	public void push(final XmlElement element) {
		if (handlers != null) {
			// handlers are never set, so no handler can be dispatched here
			if (depth == -1) {
				final ElementHandler handler = handlers[0];
				throw null;
			}
			int i = handlers.length;
			if (--i < 0) {
				final ParseError compilerError = new ParseError(element);
				compilerError.code = 5;
				throw compilerError;
			}
			final ElementHandler handler = handlers[i];
			throw null;
		} else {
			checkAttributes(element);
		}

		// Push element, growing the stack when it is full
		try {
			// When the stack is full, its capacity doubles. Example: the sixth push finds depth 5
			// out of range, allocates 10 slots, copies 5 and stores the element at index 5.
			stack[++depth] = element;
		} catch (final ArrayIndexOutOfBoundsException e) {
			final XmlElement[] newStack = new XmlElement[depth << 1];
			System.arraycopy(stack, 0, stack = newStack, 0, depth);
			stack[depth] = element;
		}
	}

	/**
	 * Ensures that the topmost element matches the given close tag name and removes it from the stack.
	 *
	 * @param first
	 *            first position of the element close tag name
	 * @param name
	 *            the element close tag name
	 */
	public void popAndCheck(final int first, final char[] name) {
		// Popping an empty stack throws ArrayIndexOutOfBoundsException. Names are compared by
		// reference, so the close tag must carry the same char[] instance as the open tag.
		final char[] xmlName = stack[depth--].name;
		if (xmlName != name) {
			final ParseError compilerError = new ParseError(first, first + name.length - 1);
			compilerError.code = 3;
			compilerError.arguments = new String[] {
					// openingTag
					new String(xmlName)//
			};
			throw compilerError;
		}
	}

	/**
	 * Checks for duplicate attributes.
	 *
	 * @param element
	 *            element with attributes
	 */
	public void checkAttributes(final XmlElement element) {
		// Ensure that there's no duplicate attribute
		final XmlAttribute[] attributes = element.attributes;
		// Attribute names are compared by reference, each against every earlier attribute. The
		// later attribute of a duplicate pair is the one reported.
		for (int i = attributes.length; --i >= 0;) {
			// Get an attribute name
			final char[] attribute = attributes[i].name;
			// Compare it against other names preceding in the list
			for (int j = i; --j >= 0;) {
				// If it's identical to one of them
				if (attributes[j].name == attribute) {
					// Report the duplicate attribute
					final ParseError compilerError = new ParseError(attributes[i]);
					compilerError.code = 4;
					throw compilerError;
				}
			}
		}

		// handlers are never set, so no handler can be dispatched here
		if (handlers != null) {
			int i = handlers.length;
			if (--i < 0) {
				throw new AssertionError();
			}
			final ElementHandler handler = handlers[i];
			throw null;
		}
	}

	/**
	 * Pops the topmost element from the stack.
	 */
	public void pop() {
		// Only moves the depth; the popped slot keeps its reference until overwritten.
		--depth;
	}
}
