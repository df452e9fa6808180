package cn.allenex.flowtime.mvp.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * One page of user/courses/; each result is also a local row.
 */
public class UserCourseEntity {
    private int count;
    private String next;
    private String previous;
    private List<ResultsBean> results;

    public int getCount() { return count; }
    public String getNext() { return next; }
    public String getPrevious() { return previous; }
    public List<ResultsBean> getResults() { return results; }

    @DatabaseTable(tableName = "tb_user_course")
    public static class ResultsBean {
        @DatabaseField(generatedId = true)
        private int mId;
        @DatabaseField(columnName = "id")
        private int id;
        @DatabaseField(columnName = "name")
        private String name;

        public int getId() { return id; }
        public String getName() { return name; }
    }
}
