package store;

import base.ServiceRef;

/**
 * Simple implementation of the DescriptorStore interface with a default of "*" as the descriptor
 */

public final class DefaultDescriptor extends ServiceRef implements DescriptorStore {

	/**
	 * Public and non-final, so callers may replace the "*" default directly; the getter returns
	 * whatever was last assigned.
	 */
	public String descriptor = "*";
	public DefaultDescriptor() {
		// The same constructor arguments are used by MutableDescriptor.
		super(11 , null );
		
	}

	@Override
	public final String getResourceDescriptor() {
		return descriptor;
	}
	

}
