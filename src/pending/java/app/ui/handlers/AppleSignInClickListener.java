package app.ui.handlers;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.allenex.ble.R;
import cn.allenex.flowtime.ui.activity.LoginActivity;

import java.util.UUID;

/**
 * Starts Sign in with Apple in a web dialog, but only once the agreement checkbox is ticked.
 */
public final class AppleSignInClickListener implements View.OnClickListener {
	public final LoginActivity activity;
	public final hf.b_2 configuration;
	public final kotlin.jvm.functions.Function1 callback;

	public AppleSignInClickListener(LoginActivity activity, hf.b_2 configuration, kotlin.jvm.functions.Function1 callback) {
		this.activity = activity;
		this.configuration = configuration;
		this.callback = callback;
	}

	@Override
	public final void onClick(View view) {
		LoginActivity activity = this.activity;
		hf.b_2 configuration = this.configuration;
		kotlin.jvm.functions.Function1 callback = this.callback;
		if (!((CheckBox) activity.findCachedViewById(R.id.checkbox)).isChecked()) {
			activity.showAgreementHint();
		} else {
			// The tag embeds the button's view id, so the dialog for this button can be found
			// again by tag.
			String fragmentTag = new StringBuilder("SignInWithAppleButton-")
					.append(((ImageButton) activity.findCachedViewById(cn.allenex.flowtimezh.R.id.btn_login_apple)).getId())
					.append("-SignInWebViewDialogFragment").toString();
			FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
			Fragment fragment = supportFragmentManager.findFragmentByTag(fragmentTag);
			// a dialog restored by the fragment manager gets the current callback
			if_.c_2 existingDialog = (if_.c_2) (!(fragment instanceof if_.c_2) ? null : fragment);
			if (existingDialog != null) {
				existingDialog.v = callback;
			}
			// A fresh random state is made on each click. It goes into the URL and is kept in the
			// attempt, so the reply can be matched to this request.
			String state = UUID.randomUUID().toString();
			Uri.Builder builder = Uri.parse("https://appleid.apple.com/auth/authorize").buildUpon();
			builder.appendQueryParameter("client_id", configuration.a);
			builder.appendQueryParameter("redirect_uri", configuration.b);
			builder.appendQueryParameter("response_type", configuration.d);
			builder.appendQueryParameter("scope", configuration.c);
			// form_post makes Apple return the result as a POST to redirect_uri.
			builder.appendQueryParameter("response_mode", "form_post");
			builder.appendQueryParameter("state", state);
			String authenticationUri = builder.build().toString();
			hf.d_2 authenticationAttempt = new hf.d_2(authenticationUri, configuration.b, state);
			if_.c_2 dialogFragment = new if_.c_2();
			Bundle bundle = new Bundle();
			bundle.putParcelable("authenticationAttempt", authenticationAttempt);
			dialogFragment.setArguments(bundle);
			// A new dialog is always shown under the same tag, even when an existing one was
			// found.
			dialogFragment.v = callback;
			dialogFragment.d(supportFragmentManager, fragmentTag);
		}
	}
}
