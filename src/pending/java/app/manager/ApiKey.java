/*
 * Equality key for an API whose hash is computed once from the api. Options and unused are fixed
 * at null and false, so two keys match when ObjectUtils.equal accepts their apis.
 */
package app.manager;

import com.google.android.gms.common.api.Api;
import support.ObjectUtils;

import java.util.Arrays;

/**
 * Identifies an API; the options are not kept.
 */
public final class ApiKey<O extends Api.ApiOptions> {
	public final boolean				unused;
	public final Api<O>				api;
	public final O						options;
	public final int					hash;

	public ApiKey(final Api<O> api, final O options) {
		this.unused = false;
		this.api = api;
		this.options = null;
		// Hashing api with a null slot keeps hashCode in step with equals, which in effect
		// compares only api.
		this.hash = Arrays.hashCode(new Object[] {
				api, null});
	}

	@Override
	public final boolean equals(final Object other) {
		if (other == this) {
			return true;
		}
		if (!(other instanceof ApiKey)) {
			return false;
		}
		final ApiKey key = (ApiKey) other;
		return !this.unused && !key.unused && ObjectUtils.equal(this.api, key.api)
					&& ObjectUtils.equal(this.options, key.options);
	}

	@Override
	public final int hashCode() {
		return this.hash;
	}
}
