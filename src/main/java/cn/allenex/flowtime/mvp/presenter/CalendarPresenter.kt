/*
 * Declares an empty presenter that keeps its Context as a property.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context

class CalendarPresenter(val context: Context) {
}
