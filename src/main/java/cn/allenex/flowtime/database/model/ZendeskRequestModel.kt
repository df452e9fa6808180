/*
 * One ORMLite row of tb_zendesk_request per support request. Every field is a nullable string
 * except the generated key and the two counters, which start at 0. A freshly made object therefore
 * carries no request data until its properties are set.
 */
package cn.allenex.flowtime.database.model

import com.j256.ormlite.field.DatabaseField

import com.j256.ormlite.table.DatabaseTable

/**
 * A support ticket as last seen, stored per user; id is the support desk's request id and
 * commentCount the comments seen so far, to tell new replies.
 */
@DatabaseTable(tableName = "tb_zendesk_request")
class ZendeskRequestModel {
    /**
     * ORMLite generates this on insert; the request's own identifier is the separate string id.
     */
    @DatabaseField(generatedId = true)
    var mId = 0

    @DatabaseField(columnName = "id")
    var id: String? = null

    @DatabaseField(columnName = "subject")
    var subject: String? = null

    @DatabaseField(columnName = "description")
    var description: String? = null

    @DatabaseField(columnName = "status")
    var status: String? = null

    @DatabaseField(columnName = "priority")
    var priority: String? = null

    @DatabaseField(columnName = "requester_id")
    var requesterId: String? = null

    @DatabaseField(columnName = "created_at")
    var createdAt: String? = null

    @DatabaseField(columnName = "updated_at")
    var updatedAt: String? = null

    @DatabaseField(columnName = "comment_count")
    var commentCount = 0

    @DatabaseField(columnName = "user")
    var user = 0
}
