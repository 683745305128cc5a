package common.utils.ext.permission

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import android.content.pm.PackageManager

import com.permissionx.guolindev.PermissionX

/**
 * Runtime-permission DSL on top of PermissionX:
 * `request(activity, permissions) { onGranted {}; onDenied {}; onRationale { req -> }; onForeverDenied {} }`.
 */
object PermissionRequester {

    class Callbacks internal constructor() {
        internal var granted: (() -> Unit)? = null
        internal var denied: (() -> Unit)? = null
        internal var rationale: ((PermissionRequest) -> Unit)? = null
        internal var foreverDenied: (() -> Unit)? = null

        fun onGranted(block: () -> Unit) {
            granted = block
        }

        fun onDenied(block: () -> Unit) {
            denied = block
        }

        /** Called before the system dialog when the user has refused once; call proceed() to go on. */
        fun onRationale(block: (PermissionRequest) -> Unit) {
            rationale = block
        }

        /** Called when a permission is refused with "don't ask again"; falls back to onDenied. */
        fun onForeverDenied(block: () -> Unit) {
            foreverDenied = block
        }
    }

    fun request(activity: FragmentActivity, permissions: Array<String>, init: Callbacks.() -> Unit) {
        val callbacks = Callbacks().apply(init)
        val list = permissions.toList()
        // Used only to decide on the rationale; launch still gets the full list.
        val missing = list.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        val rationale = callbacks.rationale
        // The rationale shows only when a handler is set and some missing permission has a
        // rationale pending.
        if (rationale != null && missing.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) {
            // If the handler never calls proceed, no callback runs.
            rationale(PermissionRequest(missing) { launch(activity, list, callbacks) })
        } else {
            launch(activity, list, callbacks)
        }
    }

    private fun launch(activity: FragmentActivity, permissions: List<String>, callbacks: Callbacks) {
        // An empty request counts as granted without asking.
        if (permissions.isEmpty()) {
            callbacks.granted?.invoke()
            return
        }
        PermissionX.init(activity).permissions(permissions).request { allGranted, _, deniedList ->
            when {
                // allGranted is checked first; without foreverDenied every refusal goes to denied.
                allGranted -> callbacks.granted?.invoke()
                // Right after a refusal, no rationale to show means "don't ask again" was chosen.
                callbacks.foreverDenied != null && deniedList.any {
                    !ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
                } -> callbacks.foreverDenied?.invoke()
                else -> callbacks.denied?.invoke()
            }
        }
    }
}
