// Stand-in for the Zendesk Support SDK's RequestProvider (Zendesk is not served): keeps the support
// requests in memory per identity (the one set on zendesk.core.Zendesk when the ticket is written or
// read, as the service keeps tickets per requester), newest last, and answers with a copy of the
// current identity's requests. No identity set is an anonymous requester of its own.
package zendesk.support;

import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Identity;
import zendesk.core.Zendesk;

public final class RequestProvider {
    private final Map<String, List<Request>> requests = new HashMap<>();

    /** The requester the current identity names: its name and e-mail address. */
    private static String requester() {
        Identity identity = Zendesk.INSTANCE.getIdentity();
        if (!(identity instanceof AnonymousIdentity)) return "";
        AnonymousIdentity anonymous = (AnonymousIdentity) identity;
        return anonymous.getName() + " <" + anonymous.getEmail() + ">";
    }

    public void getAllRequests(ZendeskCallback<List<Request>> callback) {
        List<Request> copy = getRequests();
        if (callback != null) {
            // This stub calls the callback at once, on the calling thread, with the locally stored
            // tickets, and never reports an error, unlike the Support SDK, which fetches them from
            // the server.
            callback.onSuccess(copy);
        }
    }

    /** Stores a ticket the user has just sent, under the current identity. */
    public void addRequest(Request request) {
        synchronized (requests) {
            requests.computeIfAbsent(requester(), r -> new ArrayList<>()).add(request);
        }
    }

    /** The current identity's tickets stored so far, oldest first. */
    public List<Request> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests.getOrDefault(requester(), List.of()));
        }
    }
}
