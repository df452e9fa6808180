/*
 * Declares no properties or methods, so any instance carries no data.
 */
package cn.allenex.flowtime.mvp.model

class DeleteUserLessonResult
