// Stand-in for the Zendesk Support SDK's ticket list (not served here): a dialog listing the
// tickets of the local request provider, subject and status, newest first.
package zendesk.support.requestlist;

import android.app.AlertDialog;
import android.content.Context;

import java.util.List;

import zendesk.support.Request;
import zendesk.support.Support;

public final class RequestListActivity {
    private RequestListActivity() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean contactUsButtonVisible = true;

        public Builder withContactUsButtonVisible(boolean visible) {
            this.contactUsButtonVisible = visible;
            return this;
        }

        public void show(Context context) {
            // This stub lists only the tickets sent through RequestActivity in this process, held
            // in memory, where the Support SDK's list loads the user's tickets from the server.
            List<Request> requests = Support.INSTANCE.provider().requestProvider().getRequests();
            String[] rows = new String[requests.size()];
            for (int i = 0; i < rows.length; i++) {
                Request request = requests.get(rows.length - 1 - i);
                rows[i] = request.getSubject() + " (" + request.getStatus() + ")";
            }
            AlertDialog.Builder dialog = new AlertDialog.Builder(context).setItems(rows, null)
                    .setPositiveButton(android.R.string.ok, null);
            if (contactUsButtonVisible) {
                dialog.setNeutralButton("+", (d, which) ->
                        zendesk.support.request.RequestActivity.builder().show(context));
            }
            dialog.show();
        }
    }
}
