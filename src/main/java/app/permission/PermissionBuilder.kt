/*
 * Checks a list of runtime permissions against the activity and, if any is missing, asks for them
 * through a headless PermissionFragment, which answers through a three-argument callback: whether
 * all were granted, the granted list and the denied list. The fragment keeps a reference to this
 * builder and rewrites its granted, rationale and denied sets, so those sets carry over from one
 * request round to the next.
 */
package app.permission

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import kotlin.jvm.functions.Function3
import scope.RationaleScope

class PermissionBuilder(val activity: FragmentActivity,
                        val permissions: List<String>) {

    /**
     * Set by request. The fragment's activity-result path re-requests or reports through it, and
     * does nothing while it is null.
     */
    var callback: Function3<Boolean, List<String>, List<String>, Unit>? =
        null

    //授权申请原因回调实例
    val normalScope = RationaleScope(this)

    //授权申请拒绝回调实例
    val explainScope = RationaleScope(this)

    val grantedPermissions = HashSet<String>()
    val rationalePermissions = HashSet<String>()
    val deniedPermissions = HashSet<String>()
    val pendingPermissions = ArrayList<String>()

    //判断是否已经全部授权
    fun request(callback: Function3<Boolean, List<String>, List<String>, Unit>) {
        this.callback = callback
        val deniedPermissionList = ArrayList<String>()
        permissions.forEach {
            //检查权限，如果申请的权限已经同意，则添加至已同意集合中，否则添加至deniedList中
            if (ContextCompat.checkSelfPermission(
                    activity,
                    it
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                grantedPermissions.add(it)
            } else {
                deniedPermissionList.add(it)
            }
        }

        // Only a list that is already fully granted skips the fragment; otherwise the whole list
        // is requested again, granted entries included.
        if (deniedPermissionList.isEmpty()) {
            callback.invoke(true, permissions, emptyList())
        } else {
            requestNow(permissions, callback)
        }
    }

    //启动fragment进行授权回调动作
    fun requestNow(
        permissions: List<String>,
        callback: Function3<Boolean, List<String>, List<String>, Unit>
    ) {
        val fragmentManager = activity.supportFragmentManager
        // One fragment per activity is reused through this tag, and commitNow attaches a new one
        // at once so requestPermissions can be called right after.
        val existedFragment = fragmentManager.findFragmentByTag("InvisibleFragment")
        val fragment = if (existedFragment != null) {
            existedFragment as PermissionFragment
        } else {
            val invisibleFragment = PermissionFragment()
            fragmentManager.beginTransaction()
                .add(invisibleFragment, "InvisibleFragment")
                .commitNow()
            invisibleFragment
        }
        fragment.permissionBuilder = this
        // With the optional hooks cleared, requestCallback is the only receiver of this request's
        // result.
        fragment.deniedCallback = null
        fragment.rationaleCallback = null
        fragment.foreverDeniedCallback = null
        fragment.requestCallback = callback
        fragment.requestPermissions(permissions.toTypedArray(), 1)
    }
}
