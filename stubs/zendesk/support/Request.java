// Stand-in for the Zendesk Support SDK's Request (Zendesk is not served): one support ticket.
package zendesk.support;

import java.util.Date;

/**
 * Holds one ticket's fields behind getters only; the four-argument constructor sets status New,
 * zero comments and one current time as both creation and update.
 */
public final class Request {
    private String id;
    private String subject;
    private String description;
    private RequestStatus status;
    private String priority;
    private Long requesterId;
    private Date createdAt;
    private Date updatedAt;
    private Integer commentCount;
    private Comment lastComment;

    public Request() {
    }

    /** A new open ticket written now by the user, with no comment yet. */
    public Request(String id, String subject, String description, Long requesterId) {
        this.id = id;
        this.subject = subject;
        this.description = description;
        this.status = RequestStatus.New;
        this.requesterId = requesterId;
        this.createdAt = new Date();
        this.updatedAt = this.createdAt;
        this.commentCount = 0;
    }

    public String getId() { return id; }
    public String getSubject() { return subject; }
    public String getDescription() { return description; }
    public RequestStatus getStatus() { return status; }
    public String getPriority() { return priority; }
    public Long getRequesterId() { return requesterId; }
    public Date getCreatedAt() { return createdAt; }
    public Date getUpdatedAt() { return updatedAt; }
    public Integer getCommentCount() { return commentCount; }
    public Comment getLastComment() { return lastComment; }
}
