/*
 * Signs in a fresh user, uploads 21 meditation records through the Retrofit service, then runs
 * ApiRequests.startLoading twice and checks the locally stored usage records after each run. Both
 * callbacks write into the same one-slot array, and await polls it until either result lands. The
 * instanceof check then tells a list from an error. Running the download twice shows that records
 * already stored are not added again.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.database.model.UsageRecordModel;
import cn.allenex.flowtime.mvp.BackendTestSupport;
import cn.allenex.flowtime.mvp.RetrofitHelper;
import cn.allenex.flowtime.mvp.model.UserMeditationRecordPostEntity;
import kotlin.Unit;

/** The usage-record download pages through the server's records and keeps each one once. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest extends BackendTestSupport {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void recordsArePagedInAndStoredOnce() {
        // The nanoTime remainder (0 to 9999) makes the number likely new for each run, so the
        // server account starts with no records.
        signIn("+44700901" + System.nanoTime() % 10000);
        // 21 records: a full first page of 20 makes the download ask for page 2.
        for (int i = 0; i < 21; i++) {
            UserMeditationRecordPostEntity post = new UserMeditationRecordPostEntity();
            post.setLesson(3);
            post.setCategory(2);
            post.setPlatform(2);
            post.setStartTime(String.format("2026-03-%02dT08:00:00Z", i + 1));
            post.setEndTime(String.format("2026-03-%02dT08:10:00Z", i + 1));
            post.setSessions(Collections.emptyList());
            // Each upload must return HTTP 200 before the download starts, so a failed post fails
            // here instead of showing up later as a wrong count.
            assertEquals(200, RetrofitHelper.getInstance(context).createRetrofitService()
                    .postUserMeditationRecord(AppPreferences.getInstance().getToken(), post).blockingFirst().code());
        }

        for (int round = 0; round < 2; round++) {
            // A one-element array lets the lambdas, which may only capture effectively final
            // locals, hand back a result; null means not finished yet.
            Object[] done = new Object[1];
            ApiRequests.INSTANCE.startLoading(records -> {
                done[0] = records;
                return Unit.INSTANCE;
            }, error -> {
                done[0] = error;
                return Unit.INSTANCE;
            }, AppPreferences.getInstance().getUserId());
            await("local records", () -> done[0] != null);
            assertTrue("error: " + done[0], done[0] instanceof List);
            @SuppressWarnings("unchecked") List<UsageRecordModel> local = (List<UsageRecordModel>) done[0];
            // A second download finds every id stored already and adds none.
            assertEquals(21, local.size());
            // Index 0 holds the record posted last in the loop (i = 20), so the list comes back
            // newest first.
            assertTrue(local.get(0).isSync());
            assertEquals("2026-03-21T08:00:00Z", local.get(0).getStartTime());
            // The session's meditation record keeps its start time as local time too.
            assertEquals(app.bootstrap.DateFormatUtils.toLocalTime("2026-03-21T08:00:00Z"),
                    ApiRequests.meditationRecordDao.getRecordById(local.get(0).getMeditationRecord()).getLocalStartTime());
        }
    }
}
