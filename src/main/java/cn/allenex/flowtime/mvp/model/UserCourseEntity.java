/*
 * Gson fills results from the results key of a page. Each ResultsBean is also an ORMLite row of
 * tb_user_course that holds only its server ID.
 */
package cn.allenex.flowtime.mvp.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * A page of the user's courses; each result is also a table row.
 */
public class UserCourseEntity {
    @SerializedName("results")
    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    @DatabaseTable(tableName = "tb_user_course")
    public static class ResultsBean {
        @DatabaseField(generatedId = true)
        private int mId;

        /**
         * unique makes the database reject a second row with the same server ID, so inserting a
         * course that is already stored fails instead of adding a duplicate.
         */
        @SerializedName("ID")
        @DatabaseField(columnName = "id", unique = true)
        private int id;

        public int getmId() {
            return mId;
        }

        public void setmId(int mId) {
            this.mId = mId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
