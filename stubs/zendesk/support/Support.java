// Stand-in for the Zendesk Support SDK entry point (Zendesk is not served): hands out the provider
// store of the local support requests.
package zendesk.support;

public enum Support {
    INSTANCE;

    private final ProviderStore store = new ProviderStore();

    public ProviderStore provider() {
        // This stub returns the store even before any init, while the Support SDK returns null
        // until Support.INSTANCE.init has run.
        return store;
    }
}
