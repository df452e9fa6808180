// Stand-in for the Zendesk Support SDK's ProviderStore (Zendesk is not served).
package zendesk.support;

public final class ProviderStore {
    private final RequestProvider requestProvider = new RequestProvider();

    public RequestProvider requestProvider() {
        return requestProvider;
    }
}
