package prinomex;

/**
 * An object that is used to mark the temporal semantic context of the scanned
 * characters.
 *
 */
public final class StateToken {

	// No body required: checks occur as object reference checks must not be
	// object value checks.

}
