package store;

/**
 * Interface for accessing resource descriptors
 */

public interface DescriptorStore extends WritableStore, DescriptorSource {
	
}
