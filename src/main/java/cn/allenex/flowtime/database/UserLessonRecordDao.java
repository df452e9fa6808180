/*
 * Reads a user's lesson records through an ORMLite DAO and links each lesson to its stored
 * meditation report. The list queries drop deleted rows and sample rows. Their results come newest
 * first, ordered by local start time for the per-day list and by start time otherwise. A lesson
 * reaches its report through its bio-data record id: findBioDataRecord looks up the meditation
 * row, picks a report key (the literal "sample" or the meditation's start time) and hands it to
 * ReportLoader, and findLessonSample unwraps the first entry. getLessonsAround combines the
 * ordered list, the record-id lookup and this report check, and exceptions caught here are printed
 * and answered with null.
 */
package cn.allenex.flowtime.database;

import android.content.Context;

import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.app.Application;
import cn.allenex.flowtime.mvp.model.MeditationEntity;
import cn.allenex.flowtime.mvp.model.UserLessonEntity;

import java.sql.SQLException;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.report.FileProtocol;
import app.report.MeditationReportData;
import app.report.ReportLoader;
import app.report.StoragePaths;

import com.j256.ormlite.dao.Dao;

import app.bootstrap.AppLogger;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import helper.DatabaseManager;

public class UserLessonRecordDao {
    /**
     * Set once by the constructor and left null if getDao throws.
     */
    public Dao<UserLessonEntity, Integer> lessonDao;

    /**
     * Gets the DAO from the shared database helper for the given context; an SQLException is
     * printed and leaves lessonDao null.
     */
    public UserLessonRecordDao(Context context) {
        try {
            //获取课程记录的数据库访问对象
            lessonDao = DatabaseManager.getHelper(context).getDao(UserLessonEntity.class);
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
    }

    /**
     * 根据日期查询课程记录列表
     * @param userId 用户id
     * @param queryDate 日期，与 local_start_time 中空格前的部分比较
     * @return 课程列表
     */
    public final List<UserLessonEntity> queryLessonsByDate(int userId, String queryDate) {
        // Stays null if the query throws, so callers get null on a database error and a list,
        // possibly empty, otherwise.
        List<UserLessonEntity> userLessonEntities = null;
        try {
            QueryBuilder<UserLessonEntity, Integer> queryBuilder = lessonDao.queryBuilder();
            // Descending by local_start_time; the date filter below walks the rows in sequence, so
            // its output keeps this order.
            queryBuilder.orderBy("local_start_time", false);
            Where<UserLessonEntity, Integer> where = queryBuilder.where();
            where.eq("is_sample", false);
            where.and();
            where.eq("user", userId);
            where.and();
            where.eq("is_delete", false);
            // The three conditions are joined with AND: not a sample, this user, not deleted. The
            // date is not part of the SQL and is matched in Java below.
            userLessonEntities = where.query();
            /* 如果查询到了数据，根据日期再内部筛选一次 */
            if (userLessonEntities != null && userLessonEntities.size() != 0) {
                List<UserLessonEntity> newList = new ArrayList<>();
                for (int i = 0; i < userLessonEntities.size(); i++) {
                    UserLessonEntity userLessonEntity = userLessonEntities.get(i);
                    // local_start_time 由日期和时间组成，以空格分隔
                    String localStartDate = userLessonEntity.getLocalStartTime();

                    // Rows with a null local_start_time are dropped and never match.
                    if (localStartDate != null) {
                        // A value made only of spaces splits into an empty array, hence the length
                        // check. The match is exact string equality, so queryDate must use the
                        // same format as the date part of the stored value.
                        String[] s = localStartDate.split(" ");
                        if (s.length > 0 && s[0].equals(queryDate)) {
                            newList.add(userLessonEntity);
                        }
                    }
                }
                // A new list, empty when no row falls on queryDate.
                return newList;
            } else {
                // An empty query result is passed back as is.
                return userLessonEntities;
            }
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
        return userLessonEntities;
    }

    /**
     * 从该记录对应的课程开始，按顺序取最多 7 个课程，其后的课程需含有报告数据
     */
    public final List<UserLessonEntity> getLessonsAround(int userId, long lessonId) {
        // Any exception raised inside, including one from a failed lookup, ends in the catch and
        // gives null.
        try {
            // Returns null when the lesson table has not been created yet.
            if (!lessonDao.isTableExists()) {
                return null;
            }
            // Newest first by start_time, without samples or deleted rows; the walk below moves
            // toward older lessons.
            List<UserLessonEntity> list = getLessonsByUser(userId);
            if (list == null || list.size() == 0) {
                return null;
            }
            List<UserLessonEntity> resultList = new ArrayList<>();
            int index = 0;
            // Finds the lesson whose record_id matches; if none does, this is null and the
            // comparison below ends in the catch, giving null.
            UserLessonEntity curLesson = findLessonByRecordId(userId, lessonId);
            // Scans the whole list and keeps the last position whose mId matches; with no match
            // index stays 0 and the walk starts at the newest lesson.
            for (int a = 0; a < list.size(); a++) {
                if (list.get(a).getmId() == curLesson.getmId()) {
                    index = a;
                }
            }
            // The starting lesson is added without any report check.
            resultList.add(list.get(index));
            // Each step advances index by one whether or not the entry is kept. Example: with 10
            // lessons and index 6 it checks positions 7, 8 and 9, then stops at the end, so at
            // most 4 lessons come back.
            while (resultList.size() != 7) {
                // Stopping at the last element keeps index + 1 inside the list.
                if (index >= list.size() - 1) {
                    break;
                }
                UserLessonEntity entity = list.get(index + 1);
                index = index + 1;
                MeditationReportData sample = findLessonSample(entity);
                // A lesson with no loadable report is skipped; findLessonSample also logs the
                // lesson id when the report file itself is missing.
                if (sample != null) {
                    resultList.add(entity);
                }
            }
            return resultList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first non-deleted lesson of this user with the given record_id, or null when the
     * table is missing, nothing matches or the query throws. Unlike the list queries it does not
     * exclude samples and sets no order.
     */
    public final UserLessonEntity findLessonByRecordId(int userId, long recordId) {
        List<UserLessonEntity> resultList = null;
        try {
            if (!lessonDao.isTableExists()) {
                return null;
            }
            QueryBuilder<UserLessonEntity, Integer> queryBuilder = lessonDao.queryBuilder();
            Where<UserLessonEntity, Integer> where = queryBuilder.where();
            where.eq("record_id", recordId);
            where.and();
            where.eq("user", userId);
            where.and();
            where.eq("is_delete", false);
            resultList = where.query();
            if (!resultList.isEmpty()) {
                return resultList.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取当前用户按开始时间倒序排列的第一条课程记录
     *
     * @return id 课堂id，没有记录时为 -2
     */
    public final long getFirstLessonId() {
        long id = -2;
        // The user id comes from app preferences, so the result is for the user currently stored
        // there.
        int userId = AppPreferences.getInstance().getUserId();
        List<UserLessonEntity> entities = getLessonsByUser(userId);
        if (entities != null && entities.size() > 0) {
            // Position 0 is the newest by start_time; the value returned is getId(), not getmId().
            id = entities.get(0).getId();
        }

        return id;
    }

    /**
     * Returns the first entry of the lesson's report file cast to MeditationReportData. It returns
     * null when there is no report, when the file's list is null or empty, or when that entry is
     * null. Only a missing report file is logged, not an empty one.
     */
    public final MeditationReportData findLessonSample(UserLessonEntity entity) {
        FileProtocol<Object> reportFile = findBioDataRecord(entity);
        if (null == reportFile || null == reportFile.mList || reportFile.mList.size() <= 0) {
            if (null == reportFile) AppLogger.getInstance().log("error record id : " + entity.getId(), "");
            return null;
        }
        MeditationReportData meditationReportData = (MeditationReportData) reportFile.mList.get(0);
        if (null == meditationReportData) {
            return null;
        }

        return meditationReportData;
    }

    /**
     * Unwraps a report the same way as findLessonSample, but keyed directly by a start-time string
     * instead of through a lesson and its meditation row; null input returns null without loading
     * anything.
     */
    public final MeditationReportData findSampleByStartTime(String startTime) {
        if (null == startTime) {
            return null;
        }
        FileProtocol<Object> reportFile = ReportLoader.loadReport(Application.Companion.getInstance(), startTime);
        if (null == reportFile || null == reportFile.mList || reportFile.mList.size() <= 0) {
            return null;
        }
        MeditationReportData meditationReportData = (MeditationReportData) reportFile.mList.get(0);
        if (null == meditationReportData) {
            return null;
        }

        return meditationReportData;
    }

    public final FileProtocol<Object> findBioDataRecord(UserLessonEntity entity) {
        // Zero means the lesson has no linked meditation, so nothing is loaded.
        if (entity.getUserBioDataRecord() == 0) {
            return null;
        }
        // Opens a new MeditationDao on the application context on every call.
        MeditationEntity meditationEntity = new MeditationDao(Application.Companion.getInstance()).getById(entity.getUserBioDataRecord());
        if (null == meditationEntity) {
            return null;
        }
        // A meditation whose file field is "sample" loads the report keyed "sample"; any other one
        // loads by its start time, and a null start time returns null.
        String startTime = "sample".equals(meditationEntity.getMeditationFile()) ? "sample" : meditationEntity.getStartTime();
        if (null == startTime) {
            return null;
        }

        return ReportLoader.loadReport(Application.Companion.getInstance(), startTime);
    }

    /**
     * Returns this user's non-sample, non-deleted lessons, or null if the query throws.
     */
    public final List<UserLessonEntity> getLessonsByUser(int userId) {
        List<UserLessonEntity> userLessonEntities = null;
        try {
            QueryBuilder<UserLessonEntity, Integer> queryBuilder = lessonDao.queryBuilder();
            // Ordered by start_time, unlike queryLessonsByDate, which orders by local_start_time;
            // getLessonsAround and getFirstLessonId rely on this newest-first order.
            queryBuilder.orderBy("start_time", false);
            Where<UserLessonEntity, Integer> where = queryBuilder.where();
            where.eq("is_sample", false);
            where.and();
            where.eq("user", userId);
            where.and();
            where.eq("is_delete", false);
            userLessonEntities = where.query();
            return userLessonEntities;
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
        return userLessonEntities;
    }

    /**
     * Whether the report of this meditation summary is at hand: the bundled sample always is,
     * any other one when its report file is stored.
     */
    public final boolean isFileExist(long userBioDataRecord) {
        // Zero means no linked meditation.
        if (userBioDataRecord == 0) {
            return false;
        }
        MeditationEntity meditationEntity = new MeditationDao(Application.Companion.getInstance()).getById(userBioDataRecord);
        if (null == meditationEntity) {
            return false;
        }
        if ("sample".equals(meditationEntity.getMeditationFile())) {
            return true;
        }
        // Only checks that <report path>/<start time>.report exists on disk; it does not load or
        // read the file the way findBioDataRecord does.
        return meditationEntity.getStartTime() != null
                && new File(StoragePaths.getReportPath() + "/" + meditationEntity.getStartTime() + ".report").exists();
    }
}
