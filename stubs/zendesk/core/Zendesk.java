// Stand-in for the Zendesk core SDK entry point (not served here): holds the identity the next
// support tickets are written under.
package zendesk.core;

public enum Zendesk {
    INSTANCE;

    private Identity identity;

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }

    public Identity getIdentity() {
        return identity;
    }
}
