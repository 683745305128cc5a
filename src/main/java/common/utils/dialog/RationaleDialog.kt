package common.utils.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager

import cn.briletia.gumpert.main.R

/**
 * Explains why permissions are needed before the system asks for them.
 */
object RationaleDialog {

    fun show(
        activity: Activity,
        onPositive: (DialogInterface?, Int) -> Unit,
        onNegative: (DialogInterface?) -> Unit,
        vararg permissions: String
    ) {
        // A finishing activity gets no dialog, and neither callback runs.
        if (activity.isFinishing) {
            return
        }
        // Permissions sharing one label appear once, joined with 、.
        val names = permissions.map { label(activity, it) }.distinct().joinToString("、")
        // Cancelling the dialog counts as a refusal, so onNegative runs on either path.
        AlertDialog.Builder(activity)
            .setTitle(R.string.rationale_dialog_title)
            .setMessage(activity.getString(R.string.rationale_dialog_message, names))
            .setPositiveButton(R.string.rationale_dialog_positive) { dialog, which -> onPositive(dialog, which) }
            .setNegativeButton(R.string.rationale_dialog_negative) { dialog, _ -> onNegative(dialog) }
            .setOnCancelListener { dialog -> onNegative(dialog) }
            .show()
    }

    /** The system's own name for a permission, or the last part of its constant when there is none. */
    private fun label(activity: Activity, permission: String): String {
        return try {
            val pm = activity.packageManager
            pm.getPermissionInfo(permission, 0).loadLabel(pm).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            // e.g. android.permission.CAMERA becomes CAMERA.
            permission.substringAfterLast('.')
        }
    }
}
