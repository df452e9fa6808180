package app.manager;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Weakly held set of {@link Keyed} holders.
 */
public final class KeyedHolders {
	/**
	 * Weak keys let holders drop out once nothing else references them.
	 */
	public final Set<Keyed<?>> holders = Collections.newSetFromMap(new WeakHashMap<>());
}
