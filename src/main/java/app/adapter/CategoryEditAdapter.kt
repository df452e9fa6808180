/*
 * Shows category names in item_data_edit_list rows. Each list item is a category id, which is
 * looked up through a CategoryDao on every bind and written into tv_label.
 */
package app.adapter

import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.CategoryDao
import cn.allenex.flowtimezh.R

class CategoryEditAdapter(list: List<Int>) : ui.adapter.BaseItemAdapter(
    R.layout.item_data_edit_list, list
) {
    var categoryDao = CategoryDao(Application.instance!!)
    override fun convert(holder: ui.adapter.ItemHolder?, item: Any?) {
        val id = item as Int
        val category = categoryDao.getById(id)
        holder?.setText(R.id.tv_label, category.name)
    }
}
