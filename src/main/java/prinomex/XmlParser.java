/*
 * Recursive-descent parser that turns an XML byte buffer, read through XmlReader, into a
 * ParseResult holding an optional declaration prolog and one root element. Each parse method
 * returns null when its opening token is absent, and throws ParseFailure once it has committed and
 * a later token is wrong. Tokens read with nextToken pass through acceptToken and matchToken,
 * which share a one-token lookahead. Attributes and content children are gathered on a shared
 * growable node stack. Start and end elements are pushed to and popped from treeBuilder in nesting
 * order.
 */
package prinomex;

import com.bravetor.fp.VersionChecker;

public final class XmlParser
{
	public XmlReader scanner;
	private VersionChecker treeBuilder;
	/**
	 * A value of -1 means no token is pending; otherwise it holds a token read by acceptToken but
	 * not yet consumed.
	 */
	private int lookahead = -1;

	/**
	 * Shared sentinel that lets parseProlog never return null; parseDocument turns it back into
	 * null inside the ParseResult.
	 */
	private static ProcessingInstruction noProlog = new ProcessingInstruction( -1,
		-1, null );

	public XmlParser(
		TextDecoder knownEncoding,
		byte[] buffer )
	{
		scanner = new XmlReader( knownEncoding, buffer );
		treeBuilder = new VersionChecker();
	}

	public final ParseResult parseDocument()
	{

		ParseResult result;
		// Both branches demand a root element after the prolog and then token 1, throwing
		// ParseFailure otherwise; this branch also skips a leading run of token 0.
		if( acceptToken( 0 ) )
		{
			// leading whitespace before the prolog
			while( acceptToken( 0 ) )
			{
 
			}
			ProcessingInstruction prolog = parseProlog();

			// optional whitespace
			while( acceptToken( 0 ) )
			{
 
			}

			XmlElement e;
			if( ( e = parseElement() ) != null )
			{
				// optional whitespace
				while( acceptToken( 0 ) )
				{
 
				}
				if( !matchToken( 1 ) )
				{
					throw new ParseFailure
						( new String[] { "EOF" } );
				}
				// The result spans from offset 0 to the end of the last token read.
				result = new ParseResult( 0,
					scanner.endOffset(), prolog == noProlog ? null : prolog, e );

			}

			else
			{
				throw new ParseFailure
					( new String[]
						{ "xmlElement" } );
			}

		}
		else
		{
			ProcessingInstruction prolog;
			if( ( prolog = parseProlog() ) != null )
			{
				// prolog, then a single element
				// optional whitespace
				while( acceptToken( 0 ) )
				{
 
				}

				XmlElement e;
				if( ( e = parseElement() ) != null )
				{
					// optional whitespace
					while( acceptToken( 0 ) )
					{
 
					}
					if( matchToken( 1 ) )
					{
						result = new ParseResult( 0,
							scanner.endOffset(), prolog == noProlog ? null
								: prolog, e );
					}
					else
					{
						throw new ParseFailure
							( new String[] { "EOF" } );
					}
				}
				else
				{
					throw new ParseFailure
						( new String[]
							{ "xmlElement" } );
				}
			}
			else
			{
				result = null;
			}
		}

		if( result != null )
		{
			return result;
		}
		else
		{
			throw new ParseFailure( new String[] { "<" } );
		}
	}

	private ProcessingInstruction parseProlog()
	{
		XmlDeclaration s;

		if( ( s = parseXmlDecl() ) != null )
		{
			// The prolog spans from the declaration's start to the end offset of its closing token
			// 3.
			ProcessingInstruction result = new ProcessingInstruction(
				s.start, scanner.endOffset(), s );

			return result;
		}

		return noProlog;
	}

	private XmlDeclaration parseXmlDecl()
	{
		XmlDeclaration result;
		// When token 2 is absent, acceptToken keeps it pending and null is returned with nothing
		// consumed.
		if( acceptToken( 2 ) )
		{
			int start = scanner.startOffset();
			XmlAttribute[] attributes;
			int attrCount = 0;
			for( XmlAttribute attr; ( attr = parseAttribute() ) != null;
				attrCount++ )
			{
				push( attr );
			}
			if( attrCount > 0 )
			{
				// take the collected attributes back off the stack
				stackPointer -= attrCount;
				attributes = new XmlAttribute[attrCount];
				// After lowering the pointer, this level's entries sit from stackPointer + 1
				// upward; for example, pointer 4 with 3 attributes drops to 1 and copies slots 2
				// to 4.
				System.arraycopy( nodeStack, stackPointer + 1, attributes, 0,
					attrCount );
			}
			else
			{
				// A declaration with no attributes stores null, whereas parseElement stores an
				// empty array.
				attributes = null;
			}
			if( matchToken( 3 ) )
			{

				result = new XmlDeclaration( start, scanner.endOffset(),
					attributes );

			}
			else
			{
				throw new ParseFailure
					( new String[] { "EndXmlDecl" } );
			}
		}

		else
		{
			result = null;

		}
		return result;
	}

	private XmlElement parseElement()
	{
		XmlElement result;
		if( acceptToken( 4 ) )
		{
			// Element start tag = '<' Name(S Attribute)* S?
			int nameStart = scanner.startOffset();
			// The name is read from the token that matched 4, before the attribute loop moves the
			// scanner on.
			char[] name = scanner.tokenChars();
			XmlAttribute[] attributes;
			int attrCount = 0;
			for( XmlAttribute attr; ( attr = parseAttribute() ) != null;
				attrCount++ )
			{
				// Nested calls push and then remove their own entries, so only this element's
				// attributes lie above the pointer when the copy below runs.
				push( attr );
			}
			if( attrCount > 0 )
			{
				// take the collected attributes back off the stack
				stackPointer -= attrCount;
				attributes = new XmlAttribute[attrCount];
				System.arraycopy( nodeStack, stackPointer + 1, attributes, 0,
					attrCount );
			}
			else
			{
				attributes = new XmlAttribute[0];
			}
			if( ( result = finishElement( nameStart,
				name,
				attributes ) ) != null )
			{
 

			}
			else
			{
				throw new ParseFailure
					( new String[]
						{ "xmlElementEmptyOrNot" } );
			}
		}

		else
		{
			result = null;

		}
		return result;
	}

	private XmlElement finishElement(
		int nameStart,
		char[] name,
		XmlAttribute[] attributes )
	{
		XmlElement result;
		if( acceptToken( 7 ) )
		{
			// empty element tag
			EmptyElement e = new EmptyElement( nameStart, scanner.endOffset(),
				name, attributes );

			// An empty element is pushed and popped at once, so treeBuilder still sees a balanced
			// pair.
			treeBuilder.push( e );
			treeBuilder.pop();

			result = e;

		}
		else if( acceptToken( 5 ) )
		{
			StartElement e = new StartElement( nameStart, scanner.endOffset(),
				name, attributes );
			treeBuilder.push( e );

			XmlContent[] children;
			// The children stay null when there are none, because parseContent returns null rather
			// than an empty array.
			children = parseContent();

			if( matchToken( 6 ) )
			{
				int endOffset = scanner.startOffset();
				name = scanner.tokenChars();
				// The end tag's name and start offset go to treeBuilder, which pops the
				// StartElement pushed above.
				treeBuilder.popAndCheck( endOffset, name );
				// Token 5 is read a second time here, as the close of the end tag; the failure
				// names ">" as expected.
				if( matchToken( 5 ) )
				{
					e.content = children;

					result = e;

				}
				else
				{
					throw new ParseFailure
						( new String[] { ">" } );
				}
			}
			else
			{
				throw new ParseFailure
					( new String[] { "EndElementName" } );
			}
		}

		else
		{
			result = null;

		}
		return result;
	}

	private XmlContent[] parseContent()
	{
		XmlContent[] result;

		XmlContent child;
		if( ( child = parseContentItem() ) != null )
		{
			int childCount = 1;
			push( child );
			XmlContent additional;
			// Each nested element has already removed its own children from the stack, so
			// childCount counts only this level.
			while( ( additional = parseContentItem() ) != null )
			{
				push( additional );
				childCount++;
			}
			// take the collected children back off the stack
			stackPointer -= childCount;
			result = new XmlContent[childCount];
			System.arraycopy( nodeStack, stackPointer + 1, result, 0,
				childCount );
		}

		else
		{
			result = null;

		}
		return result;
	}

	private XmlContent parseContentItem()
	{
		XmlContent result;
		if( acceptToken( 8 ) )
		{
			result = new CharData( scanner.startOffset(),
				scanner.endOffset(), scanner.readText() );
		}
		else if( ( result = parseElement() ) != null )
		{
		}
		else if( acceptToken( 0 ) )
		{
			result = new XmlComment( scanner.startOffset(),
				scanner.endOffset(), scanner.tokenChars() );
		}

		else
		{
			result = null;
		}
		return result;
	}

	private XmlAttribute parseAttribute()
	{
		XmlAttribute result;
		char[] name;

		// A missing name returns null, which ends the caller's attribute loop.
		if( ( name = scanner.readAttributeName() ) == null )
		{
			return null;
		}
		int start = scanner.startOffset();
		if( acceptToken( 9 ) )
		{
			char[] value = scanner.readAttributeValue();
			// Both ends are trimmed by one; for example, a value token spanning 20 to 27 records
			// 21 to 26.
			AttributeValue attributeValue = new AttributeValue
				( scanner.startOffset() + 1, // skip quote to record actual start
				scanner.endOffset() - 1, value );
			result = new XmlAttribute( start, scanner.endOffset(), name,
				attributeValue );

		}

		else
		{
			throw new ParseFailure
				( new String[] { "=" } );
		}
		return result;
	}

	/** Consumes the next token (or the pending lookahead) and tells whether it is the given one */
	private boolean matchToken( int token )
	{
		final boolean result;
		// Unlike acceptToken, a mismatch still consumes the token, so callers throw straight after
		// a false result.
		if( lookahead < 0 )
		{
			if( token == scanner.nextToken() )
			{
				result = true;
			}
			else
			{
				result = false;
			}
		}
		else
		{
			int read = lookahead;
			lookahead = -1;

			if( token == read )
			{
				result = true;
			}
			else
			{
				result = false;
			}
		}
		return result;
	}

	/** Consumes the next token only if it is the given one; otherwise keeps it as lookahead */
	private boolean acceptToken( int token )
	{
		final boolean result;
		if( lookahead < 0 )
		{
			// A new token is read only when none is pending; on a mismatch it stays pending for
			// the next accept or match call.
			lookahead = scanner.nextToken();
		}
		if( token == lookahead )
		{
			lookahead = -1;
			result = true;
		}
		else
		{

			result = false;
		}
		return result;
	}

	/** A stack of nodes collected during parsing */
	private Object[] nodeStack = new Object[100];

	/** The current top of the stack */
	private int stackPointer = -1;

	/** Push a new element onto the top of the node stack */
	private void push( Object o )
	{
		try
		{
			nodeStack[++stackPointer] = o;
		}
		catch( ArrayIndexOutOfBoundsException ex )
		{
			// On overflow, stackPointer already equals the old length, so the array doubles (100
			// to 200), the 100 old slots are copied and o lands in slot 100.
			Object[] temp = new Object[stackPointer << 1];
			System.arraycopy( nodeStack, 0, temp, 0, stackPointer );
			nodeStack = temp;
			nodeStack[stackPointer] = o;
		}
	}
}
