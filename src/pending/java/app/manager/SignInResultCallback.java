/*
 * Handles a Status result. It deletes the stored default account entry and its per-account
 * entries, and clears the owner's account and cache when n() holds and the client is connected. It
 * then passes the status to resultHolder and, if signOutOnSuccess is set, calls g() on the client.
 */
package app.manager;

import android.text.TextUtils;

import accounts.AccountStore;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import results.Result;
import results.ResultCallback;

/**
 * Clears the stored sign-in data once the status arrives.
 */
public final class SignInResultCallback implements ResultCallback {
	public final boolean					signOutOnSuccess;
	public final GoogleApiClient			client;
	public final FailedPendingResult		resultHolder;
	public final GoogleApiClientImpl		owner;

	public SignInResultCallback(final GoogleApiClientImpl owner, final FailedPendingResult resultHolder,
															final boolean signOutOnSuccess,
															final GoogleApiClient client) {
		this.owner = owner;
		this.resultHolder = resultHolder;
		this.signOutOnSuccess = signOutOnSuccess;
		this.client = client;
	}

	/**
	 * Called when the result is available.
	 * @param t the result from the pending operation.
	 */
	@Override
	public final void onResult(final Result t) {
		final Status result = (Status) t;

		final AccountStore storage = AccountStore.getInstance(owner.context);
		// The stored value is read before the default entry is removed, because it is needed to
		// build the per-account keys removed next.
		final String tokenStore = storage.get("defaultGoogleSignInAccount");

		storage.remove("defaultGoogleSignInAccount");
		// When the stored value is null or empty, only the default entry is deleted.
		if (!TextUtils.isEmpty(tokenStore)) {
			storage.remove(AccountStore.buildKey("googleSignInAccount", tokenStore));
			storage.remove(AccountStore.buildKey("googleSignInOptions", tokenStore));
		}

		if (result.n() && owner.isClientConnected()) {
			owner.clearAccount();
			owner.clearCache();
		}
		resultHolder.e(result);
		// g() runs whenever signOutOnSuccess is set, whatever the status.
		if (signOutOnSuccess) {
			client.g();
		}
	}

}
