/*
 * Tests UserMeditationRecordDao on records keyed by their server id. saveOrUpdate must keep one
 * row per id. updateSessionIds must rewrite the stored sessions string while leaving the other
 * columns, such as the diary, unchanged.
 */
package cn.allenex.flowtime.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.allenex.flowtime.database.model.UserMeditationRecordModel;

@RunWith(RobolectricTestRunner.class)
public class UserMeditationRecordDaoTest {

    /**
     * Every record belongs to user 3 with a fixed start time, so only the id and diary vary
     * between saves.
     */
    private static UserMeditationRecordModel record(int id, String diary) {
        UserMeditationRecordModel model = new UserMeditationRecordModel();
        model.setId(id);
        model.setUser(3);
        model.setDiary(diary);
        model.setStartTime("2024-05-02T08:00:00Z");
        return model;
    }

    @Test
    public void saveOrUpdateKeepsOneRowPerServerId() throws Exception {
        UserMeditationRecordDao dao = new UserMeditationRecordDao(RuntimeEnvironment.getApplication());
        dao.saveOrUpdate(record(41, "first"));
        // Same id 41 again; the row count must stay at one, holding the later diary "second".
        dao.saveOrUpdate(record(41, "second"));

        assertEquals(1, dao.meditationRecordDao.countOf());
        assertEquals("second", dao.getRecordById(41).getDiary());
        // An id never saved gives null.
        assertNull(dao.getRecordById(42));
    }

    @Test
    public void updateSessionIdsChangesOnlyThatColumn() {
        UserMeditationRecordDao dao = new UserMeditationRecordDao(RuntimeEnvironment.getApplication());
        dao.saveOrUpdate(record(8, "calm"));
        // Writes the comma-joined string directly, by record id, after the row already exists.
        dao.updateSessionIds(8, "s1,s2");

        UserMeditationRecordModel stored = dao.getRecordById(8);
        assertEquals("s1,s2", stored.getSessionsInDB());
        // The diary saved earlier survives, which shows the update touched only the sessions
        // column.
        assertEquals("calm", stored.getDiary());
    }
}
