/*
 * Read-only access to a string store: iterate its keys, test for or fetch one key's value, or read
 * raw bytes.
 */
package store;

import java.util.Iterator;

/**
 * Non mutating interface for accessing values
 */

public interface ReadableStore
{
	
	public abstract Iterator<String> keys();
	
	public abstract byte []readBytes();
	
	public abstract boolean containsKey( final String key );

	public abstract String getValue( final String key );
	
	
}
