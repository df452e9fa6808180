package cn.allenex.flowtime.mvp.presenter

import android.content.Context

/**
 * Takes a context but keeps no state and has no members.
 */
class PopularLessonPresenter(context: Context) {
}
