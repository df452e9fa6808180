/*
 * Gathers one connection result and one text per API and completes callback when remaining reaches
 * zero. It completes with an AvailabilityException over all results if any failed, and otherwise
 * with the text map. errors, results, callback and remaining must be set before the first call.
 */
package app.manager;

import androidx.collection.ArrayMap;
import com.google.android.gms.common.api.AvailabilityException;
import connection.ConnectionResult;
import tasks.TaskCompletion;

import java.util.Map;

/**
 * Collects per-API connection results and completes once all have arrived.
 */
	public final class ResultBuilder{

			/** Text reported for each API. */
			public ArrayMap<ApiKey<?>, String>							errors;

			/** Connection result reported for each API. */
			public ArrayMap<ApiKey<?>, ConnectionResult>	results;
			
			public TaskCompletion<Map<ApiKey<?>, String>>								callback;
			public int																										remaining;
			public boolean																								hasFailure;

			public final void setResult(final ApiKey<?> api, final ConnectionResult result, final String text) {
				this.results.put(api, result);
				this.errors.put(api, text);
				// Every call counts down, even for an API already reported, e.g. remaining 2 with
				// the same key reported twice completes with one entry; calls past zero drive it
				// negative so it never completes again.
				--this.remaining;
				if (!result.isSuccess()) {
					this.hasFailure = true;
				}
				if (this.remaining == 0) {
					if (this.hasFailure) {
						AvailabilityException exception = new AvailabilityException(this.results);
						callback.setException(exception);
					}
					else {
						callback.setResult(this.errors);
					}
				}
		}
	}
