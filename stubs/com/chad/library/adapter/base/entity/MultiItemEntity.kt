// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (that library is not served): the
// item type that the tree's quick-adapter copy (ui.adapter.MultiItemAdapter) picks a layout by.
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    val itemType: Int
}
