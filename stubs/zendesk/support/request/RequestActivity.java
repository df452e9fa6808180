// Stand-in for the Zendesk Support SDK's request screen (not served here): a dialog where the user
// writes a support message; sending stores it as a new ticket (with the tags, and the identity's
// name and e-mail) in the local request provider.
package zendesk.support.request;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Identity;
import zendesk.core.Zendesk;
import zendesk.support.Request;
import zendesk.support.Support;

public final class RequestActivity {
    private RequestActivity() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final List<String> tags = new ArrayList<>();

        public Builder withTags(String... tags) {
            this.tags.addAll(Arrays.asList(tags));
            return this;
        }

        /**
         * This stub shows a dialog instead of starting an activity, and OK stores the ticket only
         * in the in-memory provider, where the Support SDK creates it on the server.
         */
        public void show(Context context) {
            final EditText input = new EditText(context);
            new AlertDialog.Builder(context)
                    .setView(input)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        String text = input.getText().toString().trim();
                        if (!text.isEmpty()) {
                            send(text);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }

        private void send(String text) {
            StringBuilder description = new StringBuilder(text);
            Identity identity = Zendesk.INSTANCE.getIdentity();
            if (identity instanceof AnonymousIdentity) {
                AnonymousIdentity anonymous = (AnonymousIdentity) identity;
                description.append("\n\nFrom: ").append(anonymous.getName());
                if (anonymous.getEmail() != null) {
                    description.append(" <").append(anonymous.getEmail()).append('>');
                }
            }
            if (!tags.isEmpty()) {
                description.append("\nTags: ").append(String.join(" ", tags));
            }
            String subject = text.length() > 50 ? text.substring(0, 50) : text;
            Support.INSTANCE.provider().requestProvider().addRequest(
                    new Request(UUID.randomUUID().toString(), subject, description.toString(), null));
        }
    }
}
