package store;

/**
 * Non mutating interface for accessing resource descriptors
 */

public interface DescriptorSource extends ReadableStore {
	
	/**
	 * Descriptor of the resource that these values describe.
	 */
	public abstract String getResourceDescriptor();
	
}
