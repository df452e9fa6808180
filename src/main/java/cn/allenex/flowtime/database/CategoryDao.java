/*
 * Reads CategoryModel rows by their id column through an ORMLite Dao obtained from
 * DatabaseManager's helper for the given Context.
 */
package cn.allenex.flowtime.database;

import android.content.Context;

import cn.allenex.flowtime.database.model.CategoryModel;

import java.sql.SQLException;
import java.util.List;

import com.j256.ormlite.dao.Dao;

import com.j256.ormlite.stmt.Where;

import helper.DatabaseManager;

public class CategoryDao {
    public Dao<CategoryModel, Integer> categoryDao;

    public CategoryDao(Context context) {
        try {
            categoryDao = DatabaseManager.getHelper(context).getDao(CategoryModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row whose id column equals the argument. It gives null both when nothing
     * matches and when SQLException is thrown and printed, so callers cannot tell the two cases
     * apart.
     */
    public final CategoryModel getById(int id) {
        try {
            Where<CategoryModel, Integer> modelQueryBuilder = categoryDao.queryBuilder().where();
            modelQueryBuilder.eq("id", id);
            List<CategoryModel> models = modelQueryBuilder.query();
            if (!models.isEmpty()) {
                return models.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
