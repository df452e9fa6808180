/*
 * Takes a Context in its constructor and has no members.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context

class UserCoursePresenter(context: Context) {
}
