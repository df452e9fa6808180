// Stand-in for the Sign in with Apple button library (not served here): a dialog that opens the
// attempt's sign-in page in a WebView and, when the page redirects to the attempt's redirect URI,
// reads code, id_token, state and user name from it (query or fragment) and reports the result.
package com.willowtreeapps.signinwithapplebutton.view;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;

import app.auth.AuthResult;
import kotlin.jvm.functions.Function1;

public final class SignInWebViewDialogFragment extends DialogFragment {
    private Function1 callback;
    private boolean reported;

    /**
     * The callback is given this app's AuthResult (Success, Failure or Cancel), where the
     * library's dialog hands over its own SignInWithAppleResult.
     */
    public void configure(Function1 callback) {
        this.callback = callback;
    }

    private AuthenticationAttempt attempt() {
        Bundle arguments = getArguments();
        return arguments == null ? null : (AuthenticationAttempt) arguments.getParcelable("authenticationAttempt");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(request.getUrl());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(Uri.parse(url));
            }
        });
        AuthenticationAttempt attempt = attempt();
        if (attempt != null) {
            webView.loadUrl(attempt.authenticationUri);
        }
        return webView;
    }

    /** True when the URL is the redirect and has been answered. */
    boolean handleUrl(Uri url) {
        AuthenticationAttempt attempt = attempt();
        if (attempt == null || !url.toString().startsWith(attempt.redirectUri)) {
            return false;
        }
        Uri params = url;
        if (url.getQueryParameter("code") == null && url.getEncodedFragment() != null) {
            params = Uri.parse("?" + url.getEncodedFragment());
        }
        String code = params.getQueryParameter("code");
        String state = params.getQueryParameter("state");
        if (code == null) {
            String error = params.getQueryParameter("error");
            report(new AuthResult.Failure(new IllegalStateException(error == null ? "no code" : error)));
        } else if (!attempt.state.equals(state)) {
            report(new AuthResult.Failure(new IllegalStateException("state mismatch")));
        } else {
            String name = params.getQueryParameter("user");
            report(new AuthResult.Success(code, params.getQueryParameter("id_token"),
                    new AuthResult.User(new AuthResult.Profile(name == null ? "" : name))));
        }
        dismissAllowingStateLoss();
        return true;
    }

    @SuppressWarnings("unchecked")
    private void report(AuthResult result) {
        if (reported) {
            return;
        }
        reported = true;
        if (callback != null) {
            callback.invoke(result);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        report(AuthResult.Cancel.INSTANCE);
    }
}
