// Stand-in for the Zendesk Support SDK's Comment (Zendesk is not served): one message of a ticket.
package zendesk.support;

public final class Comment {
    private String body;

    public String getBody() { return body; }
}
