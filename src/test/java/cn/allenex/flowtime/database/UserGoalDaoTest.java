/*
 * Checks that UserGoalDao keeps a single goal per user. It does so even though the entities carry
 * no id of their own; a later save for a user overwrites the earlier goal and its
 * favourite-lessons string.
 */
package cn.allenex.flowtime.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.allenex.flowtime.mvp.model.UserGoalEntity;

@RunWith(RobolectricTestRunner.class)
public class UserGoalDaoTest {

    private static UserGoalEntity goal(int user, int meditationGoal) {
        UserGoalEntity entity = new UserGoalEntity();
        entity.setUser(user);
        entity.setMeditationGoal(meditationGoal);
        entity.setFavoriteLessonsString("3,9");
        return entity;
    }

    @Test
    public void saveKeepsOneGoalPerUser() throws Exception {
        UserGoalDao dao = new UserGoalDao(RuntimeEnvironment.getApplication());
        dao.save(goal(4, 600));
        // A second goal for user 4; the stored goal must become 900, with no second row.
        dao.save(goal(4, 900));
        dao.save(goal(5, 300));

        assertEquals(2, dao.userGoalDao.countOf());
        // getMeditationGoal returns a boxed Integer, hence the comparison with Integer.valueOf.
        assertEquals(Integer.valueOf(900), dao.getByUser(4).getMeditationGoal());
        assertEquals("3,9", dao.getByUser(4).getFavoriteLessonsString());
        // A user never saved gives null rather than an empty entity.
        assertNull(dao.getByUser(6));
    }
}
