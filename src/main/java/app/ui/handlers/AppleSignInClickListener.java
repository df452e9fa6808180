/*
 * Starts Sign in with Apple from the login screen, but only once the agreement checkbox is ticked.
 * On each click it first runs the shared button click handling. If the box is unticked it shows
 * the agreement hint. Otherwise it builds an Apple authorize URL from the configuration and a
 * fresh random state, then wraps that URL, the redirect URI and the state in an authentication
 * attempt. The attempt is shown in a web-view dialog fragment filed under a tag built from the
 * Apple button's view id. The callback goes both to any dialog already filed under that tag and to
 * the new one.
 */
package app.ui.handlers;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.allenex.flowtimezh.R;
import cn.allenex.flowtime.ui.activity.LoginActivity;

import java.util.UUID;

public final class AppleSignInClickListener implements View.OnClickListener {
	public final LoginActivity activity;
	public final com.willowtreeapps.signinwithapplebutton.SignInWithAppleConfiguration configuration;
	public final kotlin.jvm.functions.Function1 callback;

	public AppleSignInClickListener(LoginActivity activity, com.willowtreeapps.signinwithapplebutton.SignInWithAppleConfiguration configuration, kotlin.jvm.functions.Function1 callback) {
		this.activity = activity;
		this.configuration = configuration;
		this.callback = callback;
	}

	@Override
	public final void onClick(View view) {
		LoginActivity activity = this.activity;
		com.willowtreeapps.signinwithapplebutton.SignInWithAppleConfiguration configuration = this.configuration;
		kotlin.jvm.functions.Function1 callback = this.callback;
		// Runs before the agreement check, so the generic click handling happens even when sign-in
		// is refused.
		new ButtonClickListener(activity, 12).onClick(view);
		if (!((CheckBox) activity.findCachedViewById(R.id.checkbox)).isChecked()) {
			activity.showAgreementHint();
		} else {
			// The tag embeds the button's view id, so a view id of 42 gives
			// "SignInWithAppleButton-42-SignInWebViewDialogFragment"; the lookup and the show
			// below both use this same key.
			String fragmentTag = new StringBuilder("SignInWithAppleButton-")
					.append(((ImageButton) activity.findCachedViewById(cn.allenex.flowtimezh.R.id.btn_login_apple)).getId())
					.append("-SignInWebViewDialogFragment").toString();
			FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
			Fragment fragment = supportFragmentManager.findFragmentByTag(fragmentTag);
			// a dialog restored by the fragment manager gets the current callback
			com.willowtreeapps.signinwithapplebutton.view.SignInWebViewDialogFragment existingDialog = (com.willowtreeapps.signinwithapplebutton.view.SignInWebViewDialogFragment) (!(fragment instanceof com.willowtreeapps.signinwithapplebutton.view.SignInWebViewDialogFragment) ? null : fragment);
			if (existingDialog != null) {
				existingDialog.configure(callback);
			}
			// A new random state is made for each click and goes into both the URL and the
			// attempt, so the returned state can be matched to this request.
			String state = UUID.randomUUID().toString();
			Uri.Builder builder = Uri.parse("https://appleid.apple.com/auth/authorize").buildUpon();
			builder.appendQueryParameter("client_id", configuration.getClientId());
			builder.appendQueryParameter("redirect_uri", configuration.getRedirectUri());
			builder.appendQueryParameter("response_type", configuration.getResponseType());
			builder.appendQueryParameter("scope", configuration.getScope());
			// response_mode is fixed to form_post here rather than read from the configuration.
			builder.appendQueryParameter("response_mode", "form_post");
			builder.appendQueryParameter("state", state);
			String authenticationUri = builder.build().toString();
			com.willowtreeapps.signinwithapplebutton.view.AuthenticationAttempt authenticationAttempt = new com.willowtreeapps.signinwithapplebutton.view.AuthenticationAttempt(authenticationUri, configuration.getRedirectUri(), state);
			com.willowtreeapps.signinwithapplebutton.view.SignInWebViewDialogFragment dialogFragment = new com.willowtreeapps.signinwithapplebutton.view.SignInWebViewDialogFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelable("authenticationAttempt", authenticationAttempt);
			dialogFragment.setArguments(bundle);
			dialogFragment.configure(callback);
			// The new dialog is shown even when an existing one was found above under the same
			// tag.
			dialogFragment.show(supportFragmentManager, fragmentTag);
		}
	}
}
