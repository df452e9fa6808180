package store;

import base.ServiceRef;

/**
 * Simple implementation of the ValueStore interface that 
 * allows the descriptor to be changed with a setter method.
 */

public final class MutableDescriptor extends ServiceRef implements ValueStore {

	/**
	 * Null until setDescriptor is called or the public field is assigned.
	 */
	public String descriptor;
	public MutableDescriptor() {
		// Same base constructor arguments as DefaultDescriptor.
		super(11 , null );
		
	}
	@Override
	public final String getDescriptor() {
		// Returns null if no descriptor has been set yet.
		return descriptor;
	}
	@Override
	public final void setDescriptor( final String descriptor ) {
		// No validation is done, so null or empty values are stored as given.
		this.descriptor = descriptor; 		
	}
	

}
