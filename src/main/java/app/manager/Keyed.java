package app.manager;

import java.util.Objects;

/**
 * Holder for a listener.
 * @param <L>  The listener type.
 */
public final class Keyed<L> {
	/**
	 * Key of a {@link Keyed} holder.
	 * @param <L>  The listener type.
	 */
	public static final class Key<L> {

		/**
		 * Calling hashCode always throws, so keys cannot be used in hashed collections.
		 */
		@Override
		public final int hashCode() {
			System.identityHashCode(null);
			throw null;
		}

		@Override
		public final boolean equals(final Object other) {
			if (this == other) {
				return true;
			}

			// Equality with another key instance always throws; only the same instance is equal.
			if (other instanceof Keyed.Key) {
				Objects.requireNonNull((Keyed.Key)other);
				throw null;
			}

			return false;
		}

	}

}
