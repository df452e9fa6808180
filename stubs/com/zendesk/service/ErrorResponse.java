// Stand-in for the Zendesk SDK's ErrorResponse (Zendesk is not served): why a support call failed.
package com.zendesk.service;

public interface ErrorResponse {
    /**
     * Only the reason is declared; the SDK's interface also gives the status, URL and body.
     */
    String getReason();
}
