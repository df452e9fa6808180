// Stand-in for the Sign in with Apple button library (not served here): the settings of one web
// sign-in request (client id, redirect URI, scope, response type).
package com.willowtreeapps.signinwithapplebutton;

/**
 * Holds the four immutable settings of one sign-in request, built through the nested Builder,
 * where unset fields stay empty and response type is code.
 */
public final class SignInWithAppleConfiguration {
    private final String clientId;
    private final String redirectUri;
    private final String scope;
    private final String responseType;

    private SignInWithAppleConfiguration(String clientId, String redirectUri, String scope, String responseType) {
        this.clientId = clientId;
        this.redirectUri = redirectUri;
        this.scope = scope;
        this.responseType = responseType;
    }

    public String getClientId() { return clientId; }
    public String getRedirectUri() { return redirectUri; }
    public String getScope() { return scope; }
    public String getResponseType() { return responseType; }

    public static final class Builder {
        private String clientId = "";
        private String redirectUri = "";
        private String scope = "";
        private String responseType = "code";

        public Builder clientId(String clientId) { this.clientId = clientId; return this; }
        public Builder redirectUri(String redirectUri) { this.redirectUri = redirectUri; return this; }
        public Builder scope(String scope) { this.scope = scope; return this; }
        public Builder responseType(String responseType) { this.responseType = responseType; return this; }

        public SignInWithAppleConfiguration build() {
            return new SignInWithAppleConfiguration(clientId, redirectUri, scope, responseType);
        }
    }
}
