/*
 * Declares an empty presenter that does not store its Context argument.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context

class UnguideSoundScapePresenter(context: Context)
