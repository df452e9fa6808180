/*
 * Runnable that loads hardware reports for the current user's sessions that have no stored report
 * JSON. It puts both callbacks on ApiRequests' static listeners and gathers the user's usage
 * records that have a session id. Each of those lacking report JSON is added to the shared
 * ApiRequests.pendingSessionIds, and hardwareReportPresenter is then asked to load every pending
 * id, 200 ms apart. The success callback is invoked here only when no record lacked report JSON.
 */
package app.report;

import cn.allenex.flowtime.app.AppPreferences;

import cn.allenex.flowtime.database.model.UsageRecordModel;

import java.util.ArrayList;
import java.util.List;

public final class ReportSyncTask implements Runnable {
    public final ApiRequests apiRequests;
    public final kotlin.jvm.functions.Function0 successCallback;
    public final kotlin.jvm.functions.Function1 errorCallback;

    public ReportSyncTask(kotlin.jvm.functions.Function0 successCallback, kotlin.jvm.functions.Function1 errorCallback) {
        this.apiRequests = ApiRequests.INSTANCE;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public void run() {
        ApiRequests.successListener = successCallback;
        ApiRequests.errorListener = errorCallback;

        int userId = AppPreferences.getInstance().getUserId();
        Iterable<UsageRecordModel> allRecords = ApiRequests.usageRecordDao.getByUser(userId);
        List<UsageRecordModel> usageRecords = new ArrayList<>();
        for (UsageRecordModel record : allRecords) {
            if (record.getSessionId() != null) {
                usageRecords.add(record);
            }
        }
        boolean allReportUploaded = true;
        for (UsageRecordModel usageRecord : usageRecords) {
            if (usageRecord.getReportJson() == null) {
                ApiRequests.pendingSessionIds.add(usageRecord.getSessionId());
                allReportUploaded = false;
            }
        }
        // Iterates the whole shared collection, so ids added by earlier runs that are still
        // present are loaded again too.
        for (String sessionId : ApiRequests.pendingSessionIds) {
            ApiRequests.hardwareReportPresenter.loadReport(sessionId);
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                // An interrupt during the pause leaves run as the original InterruptedException,
                // not wrapped in another exception.
                throw sneakyThrow(e);
            }
        }
        if (allReportUploaded) {
            kotlin.jvm.functions.Function0<kotlin.Unit> successListener = ApiRequests.successListener;
            successListener.invoke();
        }
    }

    // 不经包装地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
