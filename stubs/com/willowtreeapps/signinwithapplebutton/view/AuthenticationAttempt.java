// Stand-in for the Sign in with Apple button library (not served here): one sign-in attempt, the
// page to open, where the answer comes back and the state that must come back with it.
package com.willowtreeapps.signinwithapplebutton.view;

import android.os.Parcel;
import android.os.Parcelable;

public final class AuthenticationAttempt implements Parcelable {
    public final String authenticationUri;
    public final String redirectUri;
    public final String state;

    public AuthenticationAttempt(String authenticationUri, String redirectUri, String state) {
        this.authenticationUri = authenticationUri;
        this.redirectUri = redirectUri;
        this.state = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authenticationUri);
        dest.writeString(redirectUri);
        dest.writeString(state);
    }

    public static final Creator<AuthenticationAttempt> CREATOR = new Creator<AuthenticationAttempt>() {
        @Override
        public AuthenticationAttempt createFromParcel(Parcel in) {
            return new AuthenticationAttempt(in.readString(), in.readString(), in.readString());
        }

        @Override
        public AuthenticationAttempt[] newArray(int size) {
            return new AuthenticationAttempt[size];
        }
    };
}
