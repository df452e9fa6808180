package cn.allenex.flowtime.mvp.model

import pb.c_2

/**
 * Each annotation gives the capitalised key a field maps to; "Descrption" keeps that spelling in
 * both key and property. Teachers is typed Any, so callers must check its shape before use.
 */
data class LessonX(
    @c_2("BackgroundImage")
    val backgroundImage: String,
    @c_2("CoverImage")
    val coverImage: String,
    @c_2("Deleted")
    val deleted: Boolean,
    @c_2("Descrption")
    val descrption: String,
    @c_2("Duration")
    val duration: Int,
    @c_2("File")
    val file: String,
    @c_2("FontColorMode")
    val fontColorMode: Int,
    @c_2("Free")
    val free: Boolean,
    @c_2("ID")
    val id: Int,
    @c_2("LessonType")
    val lessonType: Int,
    @c_2("Location")
    val location: String,
    @c_2("Name")
    val name: String,
    @c_2("New")
    val new: Boolean,
    @c_2("Teachers")
    val teachers: Any
)
