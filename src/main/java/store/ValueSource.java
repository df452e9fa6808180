package store;

/**
 * Non mutating interface for accessing values
 */

public interface ValueSource extends ReadableStore {
	
	/**
	 * Descriptor that identifies where these values come from.
	 */
	public String getDescriptor();

	
}
