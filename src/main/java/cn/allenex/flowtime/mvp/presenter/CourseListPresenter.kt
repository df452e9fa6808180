/*
 * Declares an empty presenter; its Context argument is not stored.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context

class CourseListPresenter(context: Context) {
}
