/*
 * Fetches the user's support requests through the Zendesk Support SDK, mirrors them into a local
 * ORMLite table and posts EventBus MessageEvents. syncRequests first loads the stored requests for
 * the current user and then requests all remote ones. Its callback either saves every request when
 * nothing is stored or totals comment growth against the stored copies. logRequests saves and logs
 * every fetched request. saveRequest is the shared insert-or-update step keyed by request id.
 */
package app.bootstrap

import android.content.Context
import android.util.Log
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.ZendeskRequestDao
import cn.allenex.flowtime.database.model.ZendeskRequestModel
import cn.allenex.flowtime.mvp.model.MessageEvent
import com.j256.ormlite.stmt.Where
import com.zendesk.service.ErrorResponse
import com.zendesk.service.ZendeskCallback
import java.sql.SQLException
import org.greenrobot.eventbus.EventBus
import zendesk.support.Request
import zendesk.support.Support

object ZendeskSync {
    fun syncRequests(context: Context) {
        // Filled synchronously below before the fetch starts and read later by the callback; it
        // stays null if the query throws.
        var requestModelList: List<ZendeskRequestModel>?=null

        // Declared inside syncRequests so that its callback reads this call's requestModelList.
        class DataCallback(val dao: ZendeskRequestDao) : ZendeskCallback<List<Request>>() {
            override fun onSuccess(p0: List<Request>?) {

                val requestModels: List<Request>? = p0
                // A null list posts code 13 and returns, so nothing is saved or compared.
                if (requestModels == null) {
                    EventBus.getDefault().post(MessageEvent().apply {
                        messageCode = 13
                    })
                    AppLogger.instance().log("Zendesk get request failed", "no request")
                    Log.d("getAllRequests", "no request")
                    return
                }
                AppLogger.instance().log("Zendesk get request success", "")
                var result=0
                for (request in requestModels) {
                    // Saving happens only while the stored list is empty; otherwise nothing is
                    // saved, and a fetched id absent from the stored list adds nothing.
                    if (requestModelList==null||requestModelList!!.isEmpty()){
                        saveRequest(dao, request)
                    }else{
                        // Sum up comments added since the stored copy of each request
                        for (requestModel in requestModelList!!) {
                            if (request.id == requestModel.id) {
                                // Only growth counts: stored 3 and fetched 5 adds 2 to result,
                                // while fetched 2 or a null count adds nothing.
                                if (request.commentCount != null && request.commentCount > requestModel.commentCount) {
                                    result+=request.commentCount-requestModel.commentCount
                                }
                            }
                        }
                    }
                }
                // A positive total posts code 12 with the total as data. Zero, which the
                // save-everything path always gives, posts code 13.
                if (result>0){
                    AppLogger.instance().log("Zendesk update reqeust comments", "$result")
                    EventBus.getDefault().post(MessageEvent().apply {
                        messageCode = 12
                        data = result
                    })
                }else{
                    EventBus.getDefault().post(MessageEvent().apply {
                        messageCode = 13
                    })
                }
            }

            /**
             * Errors are only logged; no event is posted.
             */
            override fun onError(p0: ErrorResponse?) {
                AppLogger.instance()
                    .log("Zendesk get request failed", p0?.reason)
            }

        }

        val dao = ZendeskRequestDao(context)
        val userId = AppPreferences.getInstance().userId
        try {
            // Filters by the user column equal to the current preference userId. On SQLException
            // the list stays null and the callback takes the save-everything path.
            val queryBuilder: Where<ZendeskRequestModel, Int> = dao.requestDao.queryBuilder().where()
            queryBuilder.eq("user", userId)
            requestModelList=queryBuilder.query()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        // If any link of the provider chain is null, no fetch starts and no event is posted.
        val requestProvider = Support.INSTANCE.provider()?.requestProvider()
        requestProvider?.getAllRequests(
            DataCallback(dao)
        )

    }


    /**
     * Builds a model from the SDK request, then updates the first stored row with the same id or
     * creates one if none exists. SQL errors are printed and swallowed.
     */
    fun saveRequest(
        zendeskRequestDao: ZendeskRequestDao,
        request: Request
    ) {
        val requestModel = ZendeskRequestModel().apply {
            id = request.id
            subject = request.subject
            description = request.description
            status = request.status?.name
            priority = request.priority
            requesterId = request.requesterId.toString()
            createdAt = request.createdAt.toString()
            updatedAt = request.updatedAt.toString()
            // A missing comment count is stored as 0.
            commentCount = request.commentCount?.toInt() ?: 0
            user = AppPreferences.getInstance().userId
        }
        try {
            val queryBuilder: Where<ZendeskRequestModel, Int> = zendeskRequestDao.requestDao.queryBuilder().where()
            queryBuilder.eq("id", requestModel.id)
            val requestModels: MutableList<ZendeskRequestModel>? = queryBuilder.query()
            if (requestModels == null || requestModels.size == 0) {
                zendeskRequestDao.requestDao.create(requestModel)
            } else {
                requestModel.mId = requestModels[0].mId
                zendeskRequestDao.requestDao.update(requestModel)
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }

    /**
     * Posts code 13 at once, before any fetch, then saves and logs every fetched request without
     * comparing comment counts.
     */
    fun logRequests(context: Context) {
        EventBus.getDefault().post(MessageEvent().apply {
            messageCode = 13
        })
        val zendeskRequestDao = ZendeskRequestDao(context)

        class DataCallback(val dao: ZendeskRequestDao) : ZendeskCallback<List<Request>>() {
            override fun onSuccess(p0: List<Request>?) {
                val requestModels: List<Request>? = p0
                if (requestModels == null) {
                    AppLogger.instance().log("Zendesk get request failed", "no request")
                    Log.d("getAllRequests", "no request")
                    return
                }
                AppLogger.instance().log("Zendesk get request success", "")
                for (request in requestModels) {
                    saveRequest(
                        dao,
                        request
                    )
                    Log.d(
                        "getAllRequests",
                        "subject:${request.subject},request.status::${request.status},lastComment::${request.lastComment?.body}::${request.requesterId}"
                    )
                }
            }

            override fun onError(p0: ErrorResponse?) {
                AppLogger.instance()
                    .log("Zendesk get request failed", p0?.reason)
                // Errors go both to AppLogger and to Logcat.
                Log.d("getAllRequests", p0?.reason.toString())
            }

        }

        val requestProvider = Support.INSTANCE.provider()?.requestProvider()
        requestProvider?.getAllRequests(
            DataCallback(
                zendeskRequestDao
            )
        )

    }
}
