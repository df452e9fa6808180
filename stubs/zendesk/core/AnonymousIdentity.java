// Stand-in for the Zendesk core SDK (not served here): an identity known only by a name and,
// optionally, an e-mail address.
package zendesk.core;

public final class AnonymousIdentity implements Identity {
    private final String email;
    private final String name;

    private AnonymousIdentity(String email, String name) {
        this.email = email;
        this.name = name;
    }

    public String getEmail() { return email; }
    public String getName() { return name; }

    public static final class Builder {
        private String email;
        private String name;

        public Builder withEmailIdentifier(String email) { this.email = email; return this; }
        public Builder withNameIdentifier(String name) { this.name = name; return this; }

        public AnonymousIdentity build() {
            return new AnonymousIdentity(email, name);
        }
    }
}
