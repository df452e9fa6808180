package store;

/**
 * Interface for accessing values
 */

public interface ValueStore extends WritableStore, ValueSource {

	/**
	 * Replaces the descriptor that getDescriptor returns.
	 */
	public void setDescriptor( final String value );
	
}
