/*
 * Holds one open helper for the app's database. getHelper returns the same object for the same
 * application context. Every model's table is created with "if not exists", both when the database
 * is first created or upgraded and whenever a Dao is requested. Schema changes therefore only ever
 * add missing tables. They never alter columns or drop anything.
 */
package helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import cn.allenex.flowtime.database.model.ACSessionModel;
import cn.allenex.flowtime.database.model.Author;
import cn.allenex.flowtime.database.model.CalendarModel;
import cn.allenex.flowtime.database.model.CategoryModel;
import cn.allenex.flowtime.database.model.CourseModel;
import cn.allenex.flowtime.database.model.MeditationTagsModel;
import cn.allenex.flowtime.database.model.NewLessonModel;
import cn.allenex.flowtime.database.model.PurchaseModel;
import cn.allenex.flowtime.database.model.StatisticsModel;
import cn.allenex.flowtime.database.model.SubscriptionModel;
import cn.allenex.flowtime.database.model.Teacher;
import cn.allenex.flowtime.database.model.UserMeditationRecordModel;
import cn.allenex.flowtime.database.model.UserModel;
import cn.allenex.flowtime.database.model.ZendeskRequestModel;
import cn.allenex.flowtime.mvp.model.HardwareDeviceModel;
import cn.allenex.flowtime.mvp.model.MeditationEntity;
import cn.allenex.flowtime.mvp.model.UserCourseEntity;
import cn.allenex.flowtime.mvp.model.UserGoalEntity;
import cn.allenex.flowtime.mvp.model.UserLessonEntity;

/**
 * The app's single ORMLite helper: one database file, one open helper per application context.
 * Every table below is created on first open; any other model's table (e.g. one added after the
 * file was made) is created the first time its Dao is asked for.
 */
public class DatabaseManager extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "flowtime.db";
    /**
     * Raising this number makes the platform call onUpgrade on the next open. That only creates
     * the tables still missing.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * The order doesn't matter: each entry is created independently, and existing tables are
     * skipped.
     */
    private static final Class<?>[] TABLES = {
            ACSessionModel.class,
            Author.class,
            CalendarModel.class,
            CategoryModel.class,
            CourseModel.class,
            HardwareDeviceModel.class,
            MeditationEntity.class,
            MeditationTagsModel.class,
            NewLessonModel.class,
            PurchaseModel.class,
            StatisticsModel.class,
            SubscriptionModel.class,
            Teacher.class,
            UserCourseEntity.ResultsBean.class,
            UserGoalEntity.class,
            UserLessonEntity.class,
            UserMeditationRecordModel.class,
            UserModel.class,
            ZendeskRequestModel.class,
    };

    private static DatabaseManager instance;
    private final Context appContext;

    private DatabaseManager(Context appContext) {
        super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
        this.appContext = appContext;
    }

    public static synchronized DatabaseManager getHelper(Context context) {
        // Falls back to the given context when getApplicationContext returns null.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The helper is compared by context identity. A different application context builds a new
        // helper, and the old one stays referenced only by earlier callers.
        if (instance == null || instance.appContext != appContext) {
            instance = new DatabaseManager(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            // onCreate can't throw a checked SQLException, so a failure is wrapped and aborts
            // opening the database.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // There are no migrations. Existing tables keep their old columns, so a changed model
        // needs its own handling.
        onCreate(database, connectionSource);
    }

    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        // Runs CREATE TABLE IF NOT EXISTS on every call, so any model class gets its table even if
        // TABLES lacks it.
        TableUtils.createTableIfNotExists(getConnectionSource(), clazz);
        return super.getDao(clazz);
    }
}
