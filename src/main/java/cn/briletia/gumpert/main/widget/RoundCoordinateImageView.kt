/*
 * Wraps CoordinateImageView's drawing in a canvas clip. Each onDraw rebuilds a rounded-rectangle
 * path from the view's current size and lets the parent draw inside it.
 */
package cn.briletia.gumpert.main.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

import cn.briletia.gumpert.advertisment.widget.CoordinateImageView

/**
 * CoordinateImageView drawn with rounded corners (6dp radius).
 */
class RoundCoordinateImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoordinateImageView(context, attrs, defStyleAttr) {

    private val radius = 6 * resources.displayMetrics.density
    /**
     * The path and rect are reused across draws so that onDraw allocates nothing new.
     */
    private val clipPath = Path()
    private val bounds = RectF()

    override fun onDraw(canvas: Canvas) {
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW)
        // Saving and restoring around super.onDraw keeps the clip from affecting anything drawn
        // after it.
        val count = canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restoreToCount(count)
    }
}
