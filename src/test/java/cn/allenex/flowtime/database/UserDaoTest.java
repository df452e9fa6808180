/*
 * Checks that UserDao.save upserts by userId: saving the same userId again replaces the stored
 * name, while a different userId adds a row.
 */
package cn.allenex.flowtime.database;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.allenex.flowtime.database.model.UserModel;

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

    private static UserModel user(int userId, String name) {
        UserModel model = new UserModel();
        model.setUserId(userId);
        model.setUserName(name);
        return model;
    }

    @Test
    public void saveUpsertsByUserId() throws Exception {
        UserDao dao = new UserDao(RuntimeEnvironment.getApplication());
        dao.save(user(7, "first"));
        // Same userId 7 as the line above, so the row count stays at two after user 8 is added.
        dao.save(user(7, "renamed"));
        dao.save(user(8, "other"));

        assertEquals(2, dao.userDao.countOf());
        assertEquals("renamed", dao.getByUserId(7).getUserName());
        assertEquals("other", dao.getByUserId(8).getUserName());
    }
}
