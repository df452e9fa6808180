// Stand-in for the Zendesk Support SDK's RequestProvider (Zendesk is not served): keeps the support
// requests of this install in memory, newest last, and answers with a copy of them.
package zendesk.support;

import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.List;

public final class RequestProvider {
    private final List<Request> requests = new ArrayList<>();

    public void getAllRequests(ZendeskCallback<List<Request>> callback) {
        List<Request> copy;
        synchronized (requests) {
            copy = new ArrayList<>(requests);
        }
        if (callback != null) {
            callback.onSuccess(copy);
        }
    }

    /** Stores a ticket the user has just sent. */
    public void addRequest(Request request) {
        synchronized (requests) {
            requests.add(request);
        }
    }

    /** The tickets stored so far, oldest first. */
    public List<Request> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }
}
