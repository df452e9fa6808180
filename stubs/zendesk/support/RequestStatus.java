// Stand-in for the Zendesk Support SDK's RequestStatus (Zendesk is not served).
package zendesk.support;

public enum RequestStatus {
    New, Open, Pending, Hold, Solved, Closed
}
