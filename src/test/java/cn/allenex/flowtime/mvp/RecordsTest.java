/*
 * Sends data for a freshly signed-in user, through the presenters or the Retrofit service, and
 * reads it back. It checks that the server keeps the data per user and returns it in the shape the
 * views expect. Before each test a new phone number signs in, so every list starts empty and the
 * size checks of 1 hold. Each test wires an anonymous view that stores the callback argument in a
 * one-slot array. It then calls the presenter and waits with await for the slot to fill before
 * asserting.
 */
package cn.allenex.flowtime.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.database.model.UserMeditationRecordModel;
import cn.allenex.flowtime.mvp.model.HardwareDeviceModel;
import cn.allenex.flowtime.mvp.model.ReminderSettingEntity;
import cn.allenex.flowtime.mvp.model.UsageRecordV2Model;
import cn.allenex.flowtime.mvp.model.UserMeditationRecordPostEntity;
import cn.allenex.flowtime.mvp.presenter.HardwareDevicePresenter;
import cn.allenex.flowtime.mvp.presenter.PostUserLessonPresenter;
import cn.allenex.flowtime.mvp.presenter.ReminderSettingPresenter;
import cn.allenex.flowtime.mvp.presenter.UsageRecordPresenter;
import cn.allenex.flowtime.mvp.view.DeviceSyncListener;
import cn.allenex.flowtime.mvp.view.PostUserLessonCallback;
import cn.allenex.flowtime.mvp.view.ReminderSettingView;
import cn.allenex.flowtime.mvp.view.UsageRecordView;
import io.reactivex.disposables.CompositeDisposable;
import retrofit2.Response;

/** What the app sends is kept per user and served back through the presenters. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends BackendTestSupport {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signInFreshUser() {
        // nanoTime modulo 10000 gives a suffix from 0 to 9999, so each test very likely gets its
        // own user. A repeated suffix would sign in to an existing user and its records.
        signIn("+44700900" + System.nanoTime() % 10000);
    }

    @Test
    public void devicePostedIsListed() {
        HardwareDevicePresenter presenter = new HardwareDevicePresenter(context);
        // Given its own container before any call is started, as each presenter in these tests is.
        presenter.setMCompositeDisposable(new CompositeDisposable());
        HardwareDeviceModel[] added = new HardwareDeviceModel[1];
        Object[] listed = new Object[1];
        presenter.setView(new DeviceSyncListener() {
            @Override
            public void onDeviceAdded(HardwareDeviceModel model) {
                added[0] = model;
            }

            @Override
            public void onDevicesLoaded(List<HardwareDeviceModel> models) {
                listed[0] = models;
            }
        });
        // The answer comes back through onDeviceAdded carrying the server-assigned id, which must
        // be positive, and the MAC exactly as sent.
        presenter.postHardwareDevice("headband", "AA:BB:CC:DD:EE:01", "1.2.0", "headband");
        await("device added", () -> added[0] != null);
        assertTrue(added[0].getId() > 0);
        assertEquals("AA:BB:CC:DD:EE:01", added[0].getMac());

        // Loads the list for the same user. Exactly one device shows the fresh user owns only what
        // it posted, and its id, owner and version must match the posted device.
        presenter.loadHardwareDevices();
        await("devices", () -> listed[0] != null);
        @SuppressWarnings("unchecked") List<HardwareDeviceModel> devices = (List<HardwareDeviceModel>) listed[0];
        assertEquals(1, devices.size());
        assertEquals(added[0].getId(), devices.get(0).getId());
        assertEquals(added[0].getOwner(), devices.get(0).getOwner());
        assertEquals("1.2.0", devices.get(0).getVersion());
    }

    @Test
    public void reminderCreatedIsLoaded() {
        ReminderSettingPresenter presenter = new ReminderSettingPresenter(context);
        presenter.setCompositeDisposable(new CompositeDisposable());
        ReminderSettingEntity[] saved = new ReminderSettingEntity[1];
        Object[] loaded = new Object[1];
        presenter.setReminderSettingView(new ReminderSettingView() {
            @Override
            public void onSaveSuccess(ReminderSettingEntity entity) {
                saved[0] = entity;
            }

            @Override
            public void onReminderSettingsLoaded(List<ReminderSettingEntity> list) {
                loaded[0] = list;
            }
        });
        // The weekday string and time are sent as given, and the later load must return both
        // unchanged.
        presenter.createReminderSetting(true, "1,2,3,4,5", "07:30", 0, 1);
        await("reminder saved", () -> saved[0] != null);
        // getId is compared only after a null check, so a missing id fails the assertion instead
        // of throwing.
        assertTrue(saved[0].getId() != null && saved[0].getId() > 0);

        presenter.loadReminderSetting();
        await("reminders", () -> loaded[0] != null);
        @SuppressWarnings("unchecked") List<ReminderSettingEntity> reminders = (List<ReminderSettingEntity>) loaded[0];
        assertEquals(1, reminders.size());
        assertEquals("07:30", reminders.get(0).getTime());
        assertEquals("1,2,3,4,5", reminders.get(0).getDaysOfTheWeek());
    }

    @Test
    public void meditationRecordPostedComesBackAsUsageRecordAndTakesADiary() {
        UserMeditationRecordPostEntity post = new UserMeditationRecordPostEntity();
        post.setLesson(3);
        post.setCategory(2);
        post.setPlatform(2);
        // Start and end lie ten minutes apart, which the usage record later reports as a
        // meditation time of 600 seconds.
        post.setStartTime("2026-03-01T08:00:00Z");
        post.setEndTime("2026-03-01T08:10:00Z");
        post.setSessions(Collections.emptyList());
        // Posted directly through the service and blocked on its first emission, so the record id
        // is known before any presenter runs.
        Response<List<UserMeditationRecordModel>> posted = RetrofitHelper.getInstance(context).createRetrofitService()
                .postUserMeditationRecord(AppPreferences.getInstance().getToken(), post).blockingFirst();
        assertEquals(200, posted.code());
        // The first record in the response body is the one just created. Its id links the usage
        // record and the diary update below.
        int recordId = posted.body().get(0).getId();

        UsageRecordPresenter usage = new UsageRecordPresenter(context);
        Object[] shown = new Object[1];
        usage.setView(new UsageRecordView() {
            @Override
            public void showUsageRecords(List<UsageRecordV2Model> records) {
                shown[0] = records;
            }
        });
        // The fresh user has exactly one usage record: the one posted above. Its lesson comes back
        // resolved to the name the server holds for lesson 3.
        usage.loadUsageRecords(1);
        await("usage records", () -> shown[0] != null);
        @SuppressWarnings("unchecked") List<UsageRecordV2Model> records = (List<UsageRecordV2Model>) shown[0];
        assertEquals(1, records.size());
        assertEquals(recordId, records.get(0).getMeditationRecord().getId());
        assertEquals(600, records.get(0).getMeditationRecord().getMeditationTime());
        assertEquals("Single point focus", records.get(0).getMeditationRecord().getLesson().getName());

        PostUserLessonPresenter diary = new PostUserLessonPresenter(context);
        diary.setMCompositeDisposable(new CompositeDisposable());
        UserMeditationRecordModel[] updated = new UserMeditationRecordModel[1];
        diary.setView(new PostUserLessonCallback() {
            @Override
            public void onRecordUpdated(UserMeditationRecordModel record) {
                updated[0] = record;
            }
        });
        // Only the diary is sent. The returned record must still carry the 600-second time, so
        // updating the diary leaves the other fields as they were.
        diary.updateDiary(recordId, "calm evening");
        await("diary", () -> updated[0] != null);
        assertEquals("calm evening", updated[0].getDiary());
        assertEquals(600, updated[0].getMeditationTime());
    }
}
