package app.manager;

/**
 * Thread-local flag that starts as false.
 */
public final class BooleanThreadLocal extends ThreadLocal {
	@Override
	public final Object initialValue() {
		// Each thread sees false until it sets its own value.
		return false;
	}
}
