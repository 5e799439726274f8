/*
 * Declares a public final class with no members or behavior.
 */
package prinomex;

public final class ElementHandler
{
}
