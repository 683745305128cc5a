package cn.briletia.gumpert.main.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import cn.briletia.gumpert.main.R

/**
 * Side-navigation label. The selected item (BOTH) is drawn on the page colour; the items right
 * above (UP) and below (DOWN) it get a rounded corner on the edge that touches it, so the
 * selection looks cut into the bar; all others (NEITHER) are plain bar colour.
 */
class PrivilegeNavTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    enum class STATE { BOTH, UP, DOWN, NEITHER }

    /**
     * 8dp in pixels, e.g. 24px at density 3.
     */
    private val radius = 8 * resources.displayMetrics.density

    fun setState(state: STATE) {
        // A new drawable per call, so corners set for UP or DOWN never carry over into BOTH or
        // NEITHER.
        val drawable = GradientDrawable()
        when (state) {
            STATE.BOTH -> {
                drawable.setColor(ContextCompat.getColor(context, R.color.color_ffffff))
            }
            STATE.UP -> {
                drawable.setColor(ContextCompat.getColor(context, R.color.color_f5f5f5))
                // top-left, top-right, bottom-right, bottom-left (x, y pairs)
                drawable.setCornerRadii(floatArrayOf(0f, 0f, 0f, 0f, radius, radius, 0f, 0f))
            }
            STATE.DOWN -> {
                drawable.setColor(ContextCompat.getColor(context, R.color.color_f5f5f5))
                // Only the top-right corner is rounded, the edge touching the selected item above.
                drawable.setCornerRadii(floatArrayOf(0f, 0f, radius, radius, 0f, 0f, 0f, 0f))
            }
            STATE.NEITHER -> {
                drawable.setColor(ContextCompat.getColor(context, R.color.color_f5f5f5))
            }
        }
        background = drawable
        // Lets selector-based text colours follow the selected item.
        isSelected = state == STATE.BOTH
    }
}
