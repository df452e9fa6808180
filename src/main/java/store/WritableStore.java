package store;

/**
 * Interface for accessing values
 */

public interface WritableStore extends ReadableStore
{

	/**
	 * Stores a value under the given key.
	 */
	public abstract void put( final String key , final String value );
	

}
