/*
 * Binds each popular-lessons entry as a card holding a category title and a nested vertical list
 * of that entry's lesson ids. The inner list is rendered by a fresh LessonCategoryAdapter, which
 * gets the category name and the card's adapter position.
 */
package app.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import utils.DensityUtils
import ui.adapter.ItemAdapter
import ui.adapter.ItemHolder
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.CategoryDao
import cn.allenex.flowtime.database.NewLessonDao
import cn.allenex.flowtime.mvp.model.PopularLessonsEntity
import cn.allenex.flowtimezh.R

class PopularLessonsAdapter(
        list: List<PopularLessonsEntity>
) : ItemAdapter(R.layout.item_popular_lessons, list) {

    var categoryDao: CategoryDao

    init {
        NewLessonDao(Application.instance!!)
        categoryDao = CategoryDao(Application.instance!!)
    }

    override fun convert(helper: ItemHolder, item: Any?) {
        val data = (item as PopularLessonsEntity?)?.run {
            helper.itemView.layoutParams.run {
                // Width is the screen width minus 32 dp. For example, if dp2px(32f) gives 96 on a
                // 1080px screen, the card is 984px wide. Reassigning layoutParams makes the view
                // apply the new width.
                width = (DensityUtils.screenWidth(mContext) - DensityUtils.dp2px(32f).toInt())
                helper.itemView.layoutParams = this
            }
            val category = categoryDao.getById(this.category)
            if (category != null) {
                helper.setText(R.id.tv_category, category.name)
            } else {
                helper.setText(R.id.tv_category, "--")
            }
            // A null lessons list becomes an empty inner list rather than failing.
            val ids = lessons ?: emptyList()
            // A new inner adapter is made on every bind, so nothing carries over from the entry
            // this holder showed before.
            LessonCategoryAdapter(ids, category?.name, helper.adapterPosition).apply {
                helper.getView<RecyclerView>(R.id.rv_popular_lessons_category).adapter = this
            }
            helper.getView<RecyclerView>(R.id.rv_popular_lessons_category).layoutManager = LinearLayoutManager(mContext)
        }
    }
}
