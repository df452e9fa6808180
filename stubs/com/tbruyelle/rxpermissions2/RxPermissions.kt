// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions, not served here): checks and
// requests runtime permissions for a FragmentActivity through a headless fragment, and answers the
// request as an Observable of "all granted".
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions(private val activity: FragmentActivity) {

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Asks at once rather than on subscription as the library does, and answers through a
     * PublishSubject, so only observers subscribed before the result arrives receive it.
     */
    fun request(vararg permissions: String): Observable<Boolean> {
        if (permissions.all { isGranted(it) }) return Observable.just(true)
        val manager = activity.supportFragmentManager
        val fragment = manager.findFragmentByTag(TAG) as? RequestFragment
            ?: RequestFragment().also { manager.beginTransaction().add(it, TAG).commitNow() }
        val subject = PublishSubject.create<Boolean>()
        fragment.subject = subject
        @Suppress("DEPRECATION")
        fragment.requestPermissions(arrayOf(*permissions), REQUEST_CODE)
        return subject
    }

    class RequestFragment : Fragment() {
        var subject: PublishSubject<Boolean>? = null

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            subject?.apply {
                onNext(granted)
                onComplete()
            }
            subject = null
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
        const val REQUEST_CODE = 42
    }
}
