/*
 * Headless fragment that receives permission results for a PermissionBuilder and sorts each
 * permission into granted, rationale or denied. Results for request code 1 update the builder's
 * sets, may call one rationale, denied or forever-denied hook with one of the builder's scopes,
 * and then report through requestCallback. Results for activity request code 2 either request the
 * builder's pending permissions again together with the granted ones, or report the builder's
 * current denied sets without asking. Nothing happens until requestNow has assigned
 * permissionBuilder, and for code 1 also requestCallback.
 */
package app.permission

import android.content.Intent
import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import kotlin.jvm.functions.Function3
import scope.RationaleScope

class PermissionFragment : Fragment() {
    lateinit var permissionBuilder: PermissionBuilder   //保存PermissionBuilder实例
    var deniedCallback: ((scope: RationaleScope, deniedList: List<String>) -> Unit)? = null
    var rationaleCallback: (Function3<RationaleScope, List<String>, Boolean, Unit>)? = null
    var foreverDeniedCallback: ((scope: RationaleScope, deniedList: List<String>) -> Unit)? = null
    lateinit var requestCallback: Function3<Boolean, List<String>, List<String>, Unit>

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 2 && ::permissionBuilder.isInitialized) {
            val builder = permissionBuilder
            val pendingPermissions = builder.pendingPermissions

            if (!pendingPermissions.isEmpty()) {
                val requestList = builder.callback
                requestList?.let {
                    // Merging through a HashSet drops duplicates and order. For example, granted
                    // {A} plus pending [A, B] requests A and B once each, in no fixed order.
                    val requestMergedList: MutableSet<String> =
                        HashSet(builder.grantedPermissions)
                    requestMergedList.addAll(pendingPermissions)
                    builder.requestNow(requestMergedList.toList(), it)
                }
            } else {
                val deniedList = ArrayList<String>().also {
                    it.addAll(builder.rationalePermissions)
                    it.addAll(builder.deniedPermissions)
                }
                val callback = builder.callback
                // The first argument is true only when both builder sets are empty.
                callback?.invoke(deniedList.isEmpty(),
                    builder.grantedPermissions.toList(),
                    deniedList)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        if (requestCode == 1 && ::permissionBuilder.isInitialized && ::requestCallback.isInitialized) {
            val grantedList = ArrayList<String>()
            val rationaleList = ArrayList<String>()
            val deniedList = ArrayList<String>()

            for (i in grantResults.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    grantedList.add(permissions[i])
                    permissionBuilder.rationalePermissions.remove(permissions[i])
                    permissionBuilder.deniedPermissions.remove(permissions[i])
                } else if (shouldShowRequestPermissionRationale(permissions[i])) {
                    rationaleList.add(permissions[i])
                    permissionBuilder.rationalePermissions.add(permissions[i])
                } else {
                    deniedList.add(permissions[i])
                    permissionBuilder.deniedPermissions.add(permissions[i])
                    permissionBuilder.rationalePermissions.remove(permissions[i])
                }
            }

            // The granted set is replaced, not merged, so a permission granted in an earlier round
            // but missing from this result drops out.
            permissionBuilder.grantedPermissions.clear()
            permissionBuilder.grantedPermissions.addAll(grantedList)

            // Only the sizes are compared. Requesting [A, B, C] and getting all three granted
            // reports true with the full requested list.
            if (permissionBuilder.grantedPermissions.size == permissionBuilder.permissions.size) {
                requestCallback.invoke(true, permissionBuilder.permissions, emptyList())
            } else {
                // Rationale comes first. If rationaleList is non-empty and a rationale or denied
                // hook is set, the forever-denied hook is skipped even when deniedList is also
                // non-empty. The rationale hook gets false as its third argument.
                if ((deniedCallback != null || rationaleCallback != null) && rationaleList.isNotEmpty()) {
                    val rationale = rationaleCallback
                    if (rationale != null) {
                        rationale.invoke(permissionBuilder.normalScope,
                            rationaleList,
                            false)
                    } else {
                        deniedCallback?.invoke(permissionBuilder.normalScope, rationaleList)
                    }
                } else if (foreverDeniedCallback != null && deniedList.isNotEmpty()) {
                    foreverDeniedCallback?.invoke(permissionBuilder.explainScope, deniedList)
                }

                // The report is built from the builder's cumulative sets, so permissions denied in
                // earlier rounds still appear here.
                val deniedList2 = ArrayList<String>().also {
                    it.addAll(permissionBuilder.rationalePermissions)
                    it.addAll(permissionBuilder.deniedPermissions)
                }
                requestCallback.invoke(false,
                    permissionBuilder.grantedPermissions.toList(),
                    deniedList2)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
