/*
 * Category that both maps from JSON through Gson and stores as a row in the tb_category table
 * through OrmLite.
 */
package cn.allenex.flowtime.mvp.model

import com.google.gson.annotations.SerializedName

import com.j256.ormlite.field.DatabaseField

import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "tb_category")
class CategoryEntity(
        @DatabaseField(generatedId = true)
        var mId: Int,
        @SerializedName("Deleted")
        @DatabaseField(columnName = "deleted")
        val deleted: Boolean,
        @DatabaseField(columnName = "descrption")
        @SerializedName("Descrption")
        val descrption: String,
        @SerializedName("ID")
        @DatabaseField(columnName = "id", unique = true)
        val id: Int,
        @SerializedName("Name")
        @DatabaseField(columnName = "name")
        val name: String,
        var isSelected: Boolean) {
}
