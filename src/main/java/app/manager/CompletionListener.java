/*
 * Single-method callback; ClientStateManager.removeListener accepts one but always returns false.
 */
package app.manager;

public interface CompletionListener {

	void onComplete();

}
