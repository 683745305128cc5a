/*
 * Shows share actions as a list dialog. show hands the list to a new ShareDialogFragment, whose
 * onCreateDialog turns the labels into rows and runs the tapped row's action.
 */
package lib.modules.main.web.share

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * 分享弹窗：列出分享项，点击后执行
 */
object ShareDialogHelper {

    private const val TAG = "ShareDialog"

    fun show(actions: List<ShareAction>, fragmentManager: FragmentManager) {
        // The request is dropped when there is nothing to list, and when the manager has already
        // saved its state, since committing the show then would throw.
        if (actions.isEmpty() || fragmentManager.isStateSaved) {
            return
        }
        val dialog = ShareDialogFragment()
        dialog.actions = actions
        dialog.show(fragmentManager, TAG)
    }
}

class ShareDialogFragment : DialogFragment() {

    internal var actions: List<ShareAction> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 分享项无法保存，重建后直接关闭
        if (actions.isEmpty()) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val items = actions.map { it.label }.toTypedArray()
        return AlertDialog.Builder(requireContext())
            .setTitle("分享到")
            .setItems(items) { _, which -> actions[which].perform() }
            .setNegativeButton("取消", null)
            .create()
    }
}
