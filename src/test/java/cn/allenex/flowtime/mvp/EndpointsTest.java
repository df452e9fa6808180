package cn.allenex.flowtime.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.mvp.model.*;
import cn.allenex.flowtime.database.model.UserMeditationRecordModel;
import cn.allenex.flowtime.mvp.model.meditation.ReportTrendEntity;
import io.reactivex.Observable;
import retrofit2.Response;

/** Every call the screens make gets an answer the app's models parse. */
@RunWith(RobolectricTestRunner.class)
public class EndpointsTest extends BackendTestSupport {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Collects one entry per failed call instead of stopping at the first.
     */
    private final List<String> failures = new ArrayList<>();

    /**
     * Blocks on the first emission. A non-2xx answer is recorded with its status and error body,
     * and body() is still returned, usually null. An exception is recorded and yields null, so a
     * later dereference of that value fails too.
     */
    private <T> T call(String name, Observable<Response<T>> call) {
        try {
            Response<T> response = call.blockingFirst();
            if (!response.isSuccessful()) failures.add(name + " " + response.code() + " " + response.errorBody().string());
            return response.body();
        } catch (Exception e) {
            failures.add(name + " " + e);
            return null;
        }
    }

    @Test
    public void everyCallAnswers() {
        signIn("+8613800000300");
        // signIn stored the token; it is used unchanged as the header value for every call.
        String t = AppPreferences.getInstance().getToken();
        RetrofitService s = RetrofitHelper.getInstance(context).createRetrofitService();
        // A malformed token must be refused with 401, showing the backend checks the token rather
        // than accepting any value.
        assertEquals(401, s.getUser("JWT not-a-token").blockingFirst().code());
        List<UserEntity> users = call("user", s.getUser(t));
        // The attribute and config ids from the user row become path ids for the detail and goal
        // calls below.
        int attr = users.get(0).getAttribute(), cfg = users.get(0).getConfig();
        call("attribute", s.getUserDetail(t, attr));
        UserDetailRequestEntity detail = new UserDetailRequestEntity();
        detail.Name = "Ann";
        detail.Tags = Arrays.asList(1, 2);
        // The PUT must echo back the name just sent.
        assertEquals("Ann", call("attribute put", s.updateUserDetail(t, attr, detail)).getName());
        call("goal", s.getUserTrainingGoal(t, cfg));
        UserGoalPutEntity goal = new UserGoalPutEntity();
        goal.setMeditationGoal(15);
        call("goal put", s.updateUserTrainingGoal(t, cfg, goal));
        call("tags", s.getUserTags(t));
        call("categories", s.getCourseCategory(t));
        call("lessons", s.getCourseLesson(t, 2));
        // A null category requests lessons of every category.
        call("lessons all", s.getCourseLesson(t, null));
        call("recommend", s.getRecommendLessons(t, 1));
        call("unguided", s.getUnguideLesson(t));
        call("soundscape", s.getUnguideSoundScape(t));
        call("relaxing", s.getRelaxingSoundLesson(t));
        call("teachers", s.getTeachers(t));
        call("med tags", s.getMeditationTags(t));
        call("firmware", s.getFirmwareVersion(t));
        call("app version", s.getAppVersionInfo(t, 2));
        call("subscriptions", s.getSubscriptions(t));
        call("editor", s.getEditorPickLessons(t));
        call("popular", s.getPopularLesson(t));
        call("free", s.getTodayFreeLessons(t));
        call("calendar list", s.getCalendarList(t));
        CalendarRequestEntity cal = new CalendarRequestEntity();
        cal.setDate("2026-03-01");
        cal.setMeditationTime(600);
        call("calendar post", s.createCalendar(t, cal));
        call("notify token", s.postNotificationToken(t, new NotificationTokenEntity(null, "push-1", null)));
        call("notify tokens", s.getNotificationToken(t));
        call("purchases", s.getPurchase(t));
        call("premium", s.getPremiumExpire(t));
        call("statistics", s.getStatistics(t));
        ReportTrendEntity trend = call("trend", s.getReportTrendData(t, "x", "week", "meditation"));
        // A week trend has seven entries, one per day.
        assertEquals(7, trend.getData().size());
        call("usage v1", s.getUsageRecords(t));
        call("lessons paged", s.getUserLessons(t, 1, 20));
        call("social", s.getUserSocial(t));
        call("user action", s.postUserAction(t, new UserActionPostEntity()));
        AcReportRequest ac = new AcReportRequest();
        ac.setSessionID("s-1");
        ac.setMAC("AA");
        call("ac report", s.postHardwareAcReport(t, ac));
        call("upload url", s.getFileUploadUrl(t, "a/b.txt"));
        call("presigned", s.getAWSPresignedUrl(t, "put", "a/b.txt"));
        call("user detail root", s.createUserDetail(t, detail));
        // Seeds a report for session "s-1" with an attention average of 70.0 and a coherence
        // duration of 120. The calls that follow read these values back.
        backend.saveReport(users.get(0).getID(), "s-1", com.google.gson.JsonParser.parseString(
                "{\"code\":0,\"msg\":\"\",\"data\":{\"affective\":{\"attention\":{\"attention_avg\":70.0,\"attention_rec\":[60,80]},"
                        + "\"coherence\":{\"coherence_avg\":50.0,\"coherence_duration\":120,\"coherence_flag\":[],\"coherence_rec\":[]}}}}").getAsJsonObject());
        assertEquals(70.0, call("report", s.getReportBySessionId(t, "s-1")).getData().getAffective().getAttention().getAttentionAvg(), 0.001);
        UserMeditationRecordPostEntity record = new UserMeditationRecordPostEntity();
        record.setStartTime(java.time.Instant.now().minusSeconds(300).toString());
        record.setEndTime(java.time.Instant.now().toString());
        record.setSessions(Arrays.asList("s-1"));
        // A record listing session "s-1" takes its coherence time, 120, from the seeded report's
        // coherence_duration.
        assertEquals(120, call("record", s.postUserMeditationRecord(t, record)).get(0).getCoherenceTime());
        List<java.util.Map<String, Object>> week = call("trend attention", s.getReportTrendData(t, null, "week", "attention")).getData();
        // Index 6 is the last of the seven days, holding the 70.0 attention average from the
        // seeded report.
        assertEquals(70.0, (Double) week.get(6).get("Avg"), 0.001);
        // One posted record gives one active day.
        assertEquals(1, (int) call("statistics", s.getStatistics(t)).get(0).getActiveDays());
        assertEquals(1, s.getACSessionById(t, 1).blockingFirst().body().getReportStatus());
        assertEquals(1, s.getCollectionList(t, 20, 0).blockingFirst().getCount());
        // Page size 1 at offset 0: count reports both items (2), while the page holds one.
        CourseEntity page = s.getCourseListByCollectionId(t, 1, 1, 0).blockingFirst();
        assertEquals(2, page.getCount());
        assertEquals(1, page.getResults().size());
        assertEquals(2, s.getLessonListByCourseId(t, 1).blockingFirst().size());
        assertEquals(2, s.getTopCourses(t, 20, 0).blockingFirst().getCount());
        assertEquals("Lin", s.getAuthorsInfo(t, 1).blockingFirst().getName());
        // substring(4) drops the first four characters, the scheme prefix shown in "JWT
        // not-a-token", before the refresh call.
        assertEquals(0, s.refreshToken("app", t.substring(4)).blockingFirst().body().getCode());
        LogService log = RetrofitHelper.getInstance(context).createLogService();
        // The log service has its own credentials: "secret" is accepted, while "other" gets 401 on
        // the next line.
        LogAuthResult auth = log.logAuth("device", "secret").blockingFirst().body();
        assertEquals(401, log.logAuth("device", "other").blockingFirst().code());
        // The log token is sent back with the same "JWT " prefix the main service uses.
        assertEquals(0, log.logPost("JWT " + auth.getToken(), "a", "android", "1", 1, "d", "e", "m").blockingFirst().body().getCode());
        // The message lists every recorded failure with its status and body.
        assertTrue(failures.toString(), failures.isEmpty());
    }
}
