/*
 * Immutable result that pairs a billing response code with readable text. The text is fixed in the
 * constructor from BillingHelper.getResponseDesc, so getMessage and toString do not need the code
 * again.
 */
package billing;

/**
 * The outcome of a billing operation: a response code (0 is success; the library's codes, or the
 * helper's own codes from -1001 down) and a message.
 */
public final class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        // A null or blank message falls back to the code's description alone; e.g. IabResult(0, "
        // ") gives just the description of 0.
        if (message == null || message.trim().length() == 0) {
            this.message = BillingHelper.getResponseDesc(response);
        } else {
            // Otherwise the description is appended; e.g. the message "x" gives "x (response: "
            // plus the description plus ")".
            this.message = message + " (response: " + BillingHelper.getResponseDesc(response) + ")";
        }
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    /**
     * Any nonzero code, from the library or from the helper, counts as a failure.
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
