/*
 * Runs CalendarDao against the Robolectric application's database. It checks that saving twice
 * with the same cid replaces the row rather than adding one. It also checks that getByUser filters
 * by user and orders rows by date.
 */
package cn.allenex.flowtime.database;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.allenex.flowtime.database.model.CalendarModel;

@RunWith(RobolectricTestRunner.class)
public class CalendarDaoTest {

    /**
     * Builds an unsaved day row; cid is the key the tests reuse to test replacement.
     */
    private static CalendarModel day(int cid, int user, String date, int minutes) {
        CalendarModel model = new CalendarModel();
        model.setCid(cid);
        model.setUser(user);
        model.setDate(date);
        model.setMeditationTime(minutes);
        return model;
    }

    @Test
    public void saveWithSameCidUpdatesTheRowInsteadOfAddingOne() throws Exception {
        CalendarDao dao = new CalendarDao(RuntimeEnvironment.getApplication());
        dao.save(day(7, 1, "2024-05-02", 10));
        // Same cid as the line above with a new minutes value, so the stored row ends with 25, not
        // 10.
        dao.save(day(7, 1, "2024-05-02", 25));

        // countOf over the whole table, so a second row from either save would show here.
        assertEquals(1, dao.calendarDao.countOf());
        List<CalendarModel> rows = dao.getByUser(1);
        assertEquals(1, rows.size());
        assertEquals(25, rows.get(0).getMeditationTime());
    }

    @Test
    public void getByUserReturnsOnlyThatUsersRowsInDateOrder() {
        CalendarDao dao = new CalendarDao(RuntimeEnvironment.getApplication());
        // Rows go in out of date order and mixed with user 2's row, so the expected order
        // 2024-05-01, 2024-05-03 can only come from the query.
        dao.save(day(1, 1, "2024-05-03", 5));
        dao.save(day(2, 2, "2024-05-01", 5));
        dao.save(day(3, 1, "2024-05-01", 5));

        List<CalendarModel> rows = dao.getByUser(1);
        assertEquals(2, rows.size());
        assertEquals("2024-05-01", rows.get(0).getDate());
        assertEquals("2024-05-03", rows.get(1).getDate());
        // A user with no rows gets an empty list, not null.
        assertEquals(0, dao.getByUser(3).size());
    }
}
