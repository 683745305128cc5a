package cn.briletia.gumpert.advertisment.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view that remembers where the last touch went down and up, in view coordinates; ad clicks
 * report these two points.
 */
open class CoordinateImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Both start at 0,0 and keep their last values; a cancelled gesture leaves upPoint from the
     * previous tap.
     */
    val downPoint = Point()
    val upPoint = Point()

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // Coordinates truncate toward zero, e.g. 12.7 becomes 12.
            MotionEvent.ACTION_DOWN -> downPoint.set(event.x.toInt(), event.y.toInt())
            MotionEvent.ACTION_UP -> upPoint.set(event.x.toInt(), event.y.toInt())
        }
        // Only records; click and press handling stay with the superclass.
        return super.onTouchEvent(event)
    }
}
