/*
 * Callback that drops a pending result from the set tracking it.
 */
package app.manager;

import com.google.android.gms.common.api.internal.BasePendingResult;

public interface PendingResultRemoval {

	void remove(BasePendingResult<?> result);

}
