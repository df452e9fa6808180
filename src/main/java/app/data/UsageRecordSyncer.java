/*
 * Receives pages of usage records from the server through the UsageRecordView callbacks and
 * mirrors them into the local database. For each record it inserts a UsageRecordModel only when
 * none exists yet for the current user and record id, then passes a UserMeditationRecordModel
 * built from the linked meditation record to saveOrUpdate. After the page it either requests the
 * next page through ApiRequests.usageRecordFetcher or, when paging ends, hands the user's local
 * usage records to ApiRequests.localRecordsCallback. All paging state (currentPage, maxPageCount)
 * and both callbacks live as static fields on ApiRequests, so this class keeps no state of its
 * own.
 */
package app.data;

import cn.allenex.flowtime.mvp.view.UsageRecordView;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.database.UsageRecordDao;
import cn.allenex.flowtime.database.UserMeditationRecordDao;
import cn.allenex.flowtime.database.model.UsageRecordModel;
import cn.allenex.flowtime.database.model.UserMeditationRecordModel;
import cn.allenex.flowtime.mvp.model.ACSession;
import cn.allenex.flowtime.mvp.model.Category;
import cn.allenex.flowtime.mvp.model.Device;
import cn.allenex.flowtime.mvp.model.LessonX;
import cn.allenex.flowtime.mvp.model.MeditationRecord;
import cn.allenex.flowtime.mvp.model.MeditationTags;
import cn.allenex.flowtime.mvp.model.AppInfoX;
import cn.allenex.flowtime.mvp.model.UsageRecordV2Model;

import app.report.ApiRequests;
import kotlin.jvm.functions.Function1;
import app.bootstrap.DateFormatUtils;
import app.bootstrap.DateFormatUtils;
import utils.AppInfoUtils;

import java.util.List;

public final class UsageRecordSyncer implements UsageRecordView {
    /**
     * Single shared instance; the class has no fields, so every call reads and advances the same
     * ApiRequests paging state.
     */
    public static final UsageRecordSyncer INSTANCE = new UsageRecordSyncer();

    @Override // cn.allenex.flowtime.mvp.view.UsageRecordView
    public void saveUsageRecords(List records) {
        // The raw list is cast per element, so an element that is not a UsageRecordV2Model throws
        // ClassCastException here and stops the rest of the page.
        for (UsageRecordV2Model usageRecordV2Model : (List<UsageRecordV2Model>) records) {
            // Looks up a stored row by the signed-in user id and the server record id; a non-null
            // result means this record was saved on an earlier sync.
            UsageRecordModel usageRecordModelGetById = ApiRequests.usageRecordDao.getByIdAndUser(AppPreferences.getInstance().getUserId(), usageRecordV2Model.getId());
            // The body runs at most once: it breaks straight away when the row exists, otherwise
            // it inserts and breaks, so it acts as an if that skips rows already stored.
            while (true) {
                if (usageRecordModelGetById != null) {
                    break;
                }
                UsageRecordDao usageRecordDao = ApiRequests.usageRecordDao;
                UsageRecordModel usageRecordModel = new UsageRecordModel();
                usageRecordModel.setId(usageRecordV2Model.getId());
                ACSession acSession = usageRecordV2Model.getAcSession();
                // Every nested field is read behind a null check, so a record without a session or
                // meditation record stores null columns instead of throwing.
                usageRecordModel.setAcSession(acSession == null ? null : Integer.valueOf(acSession.getId()));
                MeditationRecord meditationRecord = usageRecordV2Model.getMeditationRecord();
                usageRecordModel.setMeditationRecord(meditationRecord == null ? null : meditationRecord.getId());
                usageRecordModel.setUser(AppPreferences.getInstance().getUserId());
                usageRecordModel.setCreatedAt(usageRecordV2Model.getCreatedAt());
                MeditationRecord meditationRecord2 = usageRecordV2Model.getMeditationRecord();
                usageRecordModel.setStartTime(meditationRecord2 == null ? null : meditationRecord2.getStartTime());
                MeditationRecord meditationRecord3 = usageRecordV2Model.getMeditationRecord();
                String recordStartTime = meditationRecord3 == null ? null : meditationRecord3.getStartTime();
                // The local start time is derived only when a start time exists; for example a
                // record with no meditation record leaves both start columns null.
                usageRecordModel.setLocalStartTime(recordStartTime != null ? DateFormatUtils.toLocalTime(recordStartTime) : null);
                MeditationRecord meditationRecord4 = usageRecordV2Model.getMeditationRecord();
                usageRecordModel.setEndTime(meditationRecord4 == null ? null : meditationRecord4.getEndTime());
                MeditationRecord meditationRecord5 = usageRecordV2Model.getMeditationRecord();
                usageRecordModel.setMeditationTime(meditationRecord5 == null ? null : meditationRecord5.getMeditationTime());
                MeditationRecord meditationRecord6 = usageRecordV2Model.getMeditationRecord();
                usageRecordModel.setMeditationGoal(meditationRecord6 == null ? null : meditationRecord6.getMeditationGoal());
                MeditationRecord meditationRecord7 = usageRecordV2Model.getMeditationRecord();
                usageRecordModel.setCoherenceTime(meditationRecord7 == null ? null : meditationRecord7.getCoherenceTime());
                MeditationRecord meditationRecord8 = usageRecordV2Model.getMeditationRecord();
                usageRecordModel.setCoherenceGoal(meditationRecord8 == null ? null : meditationRecord8.getCoherenceGoal());
                MeditationRecord meditationRecord9 = usageRecordV2Model.getMeditationRecord();
                LessonX lesson = meditationRecord9 == null ? null : meditationRecord9.getLesson();
                usageRecordModel.setLessonId(lesson != null ? lesson.getId() : null);
                ACSession acSession2 = usageRecordV2Model.getAcSession();
                usageRecordModel.setSessionId(acSession2 == null ? null : acSession2.getSessionID());
                ACSession acSession3 = usageRecordV2Model.getAcSession();
                Device device = acSession3 == null ? null : acSession3.getDevice();
                usageRecordModel.setDeviceType(device != null ? device.getType() : null);
                // Rows built from server data are marked as already synced.
                usageRecordModel.setSync(true);
                usageRecordDao.save(usageRecordModel);
                break;
            }
            UserMeditationRecordDao userMeditationRecordDao = ApiRequests.meditationRecordDao;
            // Stays null unless the usage record links a meditation record.
            UserMeditationRecordModel userMeditationRecordModel = null;
            MeditationRecord linkedRecord = usageRecordV2Model.getMeditationRecord();
            // Integer.valueOf never returns null, so this test passes exactly when a meditation
            // record is linked.
            if ((linkedRecord == null ? null : Integer.valueOf(linkedRecord.getId())) != null) {
                UserMeditationRecordModel userMeditationRecordModel2 = new UserMeditationRecordModel();
                MeditationRecord meditationRecord10 = usageRecordV2Model.getMeditationRecord();
                userMeditationRecordModel2.setAppVersion(meditationRecord10 == null ? null : meditationRecord10.getAppVersion());
                MeditationRecord meditationRecord11 = usageRecordV2Model.getMeditationRecord();
                Category category = meditationRecord11 == null ? null : meditationRecord11.getCategory();
                userMeditationRecordModel2.setCategory(category != null ? category.getId() : null);
                MeditationRecord meditationRecord12 = usageRecordV2Model.getMeditationRecord();
                userMeditationRecordModel2.setCoherenceGoal(meditationRecord12 == null ? null : meditationRecord12.getCoherenceGoal());
                MeditationRecord meditationRecord13 = usageRecordV2Model.getMeditationRecord();
                userMeditationRecordModel2.setCoherenceTime(meditationRecord13 == null ? null : meditationRecord13.getCoherenceTime());
                MeditationRecord meditationRecord14 = usageRecordV2Model.getMeditationRecord();
                userMeditationRecordModel2.setDiary(meditationRecord14 == null ? null : meditationRecord14.getDiary());
                MeditationRecord meditationRecord15 = usageRecordV2Model.getMeditationRecord();
                userMeditationRecordModel2.setEndTime(meditationRecord15 == null ? null : meditationRecord15.getEndTime());
                MeditationRecord meditationRecord16 = usageRecordV2Model.getMeditationRecord();
                userMeditationRecordModel2.setId(meditationRecord16 == null ? null : meditationRecord16.getId());
                MeditationRecord meditationRecord17 = usageRecordV2Model.getMeditationRecord();
                LessonX lesson = meditationRecord17 == null ? null : meditationRecord17.getLesson();
                userMeditationRecordModel2.setLesson(lesson != null ? lesson.getId() : null);
                MeditationRecord meditationRecord18 = usageRecordV2Model.getMeditationRecord();
                userMeditationRecordModel2.setMeditationGoal(meditationRecord18 == null ? null : meditationRecord18.getMeditationGoal());
                MeditationRecord meditationRecord19 = usageRecordV2Model.getMeditationRecord();
                userMeditationRecordModel2.setMeditationTime(meditationRecord19 == null ? null : meditationRecord19.getMeditationTime());
                MeditationRecord meditationRecord20 = usageRecordV2Model.getMeditationRecord();
                userMeditationRecordModel2.setPlatform(meditationRecord20 == null ? null : meditationRecord20.getPlatform());
                MeditationRecord meditationRecord21 = usageRecordV2Model.getMeditationRecord();
                userMeditationRecordModel2.setStartTime(meditationRecord21 == null ? null : meditationRecord21.getStartTime());
                // The app version copied above picks the start time conversion, so setAppVersion
                // must run before this check: legacy versions go through toLocalTime, others
                // through convertTime with the same yyyy-MM-dd HH:mm:ss pattern for input and
                // output.
                if (DateFormatUtils.isLegacyVersion(userMeditationRecordModel2.getAppVersion())) {
                    String startTime = userMeditationRecordModel2.getStartTime();
                    userMeditationRecordModel2.setLocalStartTime(startTime == null ? null : DateFormatUtils.toLocalTime(startTime));
                } else {
                    String startTime2 = userMeditationRecordModel2.getStartTime();
                    userMeditationRecordModel2.setLocalStartTime(startTime2 == null ? null : DateFormatUtils.convertTime(startTime2, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
                }
                userMeditationRecordModel2.setUser(AppPreferences.getInstance().getUserId());
                MeditationRecord meditationRecord22 = usageRecordV2Model.getMeditationRecord();
                MeditationTags meditationTags = meditationRecord22 == null ? null : meditationRecord22.getMeditationTags();
                userMeditationRecordModel2.setMeditationTags(meditationTags != null ? meditationTags.getId() : null);
                MeditationRecord meditationRecord23 = usageRecordV2Model.getMeditationRecord();
                AppInfoX appInfo = meditationRecord23 == null ? null : meditationRecord23.getAppInfo();
                userMeditationRecordModel2.setAppInfo(appInfo != null ? appInfo.getId() : null);
                ACSession acSession4 = usageRecordV2Model.getAcSession();
                // Sessions holds the session id as formatted by AppInfoUtils.toSessionsString,
                // while sessionsInDB keeps the raw session id.
                userMeditationRecordModel2.setSessions(AppInfoUtils.toSessionsString(acSession4 == null ? null : acSession4.getSessionID()));
                ACSession acSession5 = usageRecordV2Model.getAcSession();
                userMeditationRecordModel2.setSessionsInDB(acSession5 == null ? null : acSession5.getSessionID());
                userMeditationRecordModel = userMeditationRecordModel2;
            }
            userMeditationRecordDao.saveOrUpdate(userMeditationRecordModel);
        }
        // A full page of 20 records means more pages may follow.
        if (records.size() != 20) {
            // Reads back every local usage record of the user, including rows inserted in this
            // pass, and passes the list on only if localRecordsCallback is set.
            List<UsageRecordModel> localRecords = ApiRequests.usageRecordDao.getByUser(AppPreferences.getInstance().getUserId());
            Function1 errorCallback = ApiRequests.localRecordsCallback;
            if (errorCallback == null) {
                return;
            }
            errorCallback.invoke(localRecords);
            return;
        }
        // With no known page count, paging goes on until a page returns fewer than 20 records.
        if (ApiRequests.maxPageCount == null) {
            ApiRequests.currentPage++;
            ApiRequests.usageRecordFetcher.fetchPage(ApiRequests.currentPage);
            return;
        }
        int page = ApiRequests.currentPage;
        Integer maxPageCount = ApiRequests.maxPageCount;
        // With a known count, e.g. currentPage 3 and maxPageCount 5, currentPage becomes 4 and
        // page 4 is requested; once currentPage reaches 5 the stored rows are reported instead.
        if (page < maxPageCount.intValue()) {
            ApiRequests.currentPage++;
            ApiRequests.usageRecordFetcher.fetchPage(ApiRequests.currentPage);
            return;
        }
        List<UsageRecordModel> localRecords2 = ApiRequests.usageRecordDao.getByUser(AppPreferences.getInstance().getUserId());
        Function1 errorCallback2 = ApiRequests.localRecordsCallback;
        if (errorCallback2 == null) {
            return;
        }
        errorCallback2.invoke(localRecords2);
    }

    @Override // cn.allenex.flowtime.mvp.view.UsageRecordView
    public void onError(String error) {
        // Forwards the error text to ApiRequests.errorCallback; when none is set the error is
        // dropped without any other effect.
        Function1 errorCallback = ApiRequests.errorCallback;
        if (errorCallback == null) {
            return;
        }
        errorCallback.invoke(error);
    }
}
