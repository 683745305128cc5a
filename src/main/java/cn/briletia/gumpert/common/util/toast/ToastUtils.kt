package cn.briletia.gumpert.common.util.toast

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast

/**
 * Short toasts, and the "go to settings" guide shown after a permission is refused.
 */
object ToastUtils {

    @JvmStatic
    fun show(ctx: Context, msg: String) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showToast(ctx: Context, msg: String) = show(ctx, msg)

    /** Explains [message] and offers to open this app's system settings page. */
    @JvmStatic
    fun showPermissionGuide(activity: Activity, message: String) {
        // No dialog is built for an activity that is already finishing.
        if (activity.isFinishing) {
            return
        }
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setNegativeButton("取消", null)
            .setPositiveButton("去设置") { _, _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", activity.packageName, null))
                // The package URI opens this app's own details page, not the list of all apps.
                activity.startActivity(intent)
            }
            .show()
    }
}

/**
 * Top-level shortcut for Kotlin callers, the same as ToastUtils.show.
 */
fun showToast(ctx: Context, msg: String) = ToastUtils.show(ctx, msg)
