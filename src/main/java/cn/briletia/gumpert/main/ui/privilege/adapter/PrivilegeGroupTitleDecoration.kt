/*
 * Draws a group title band above each row of a RecyclerView, plus a pinned copy of the first
 * visible row's title at the top. getItemOffsets reserves headerHeight above every child, and
 * onDraw paints the band and text into that gap. onDrawOver paints the pinned band over the
 * children. Titles come from tagListener, which must be assigned before the first draw because it
 * is lateinit.
 */
package cn.briletia.gumpert.main.ui.privilege.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.client.core.common.utils.dpToPx
import cn.briletia.gumpert.main.R
import kotlin.math.min

class PrivilegeGroupTitleDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
    /**
     * Maps an adapter position to the title text drawn for that row.
     */
    lateinit var tagListener: (Int) -> String

    /**
     * 50 dp converted to pixels once at construction. It sets both the reserved gap and the band
     * geometry.
     */
    private val headerHeight = dpToPx(context, 50)
    private val backgroundPaint = Paint()
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textBounds = Rect()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Every item gets the gap, not only the first item of a group, so each row has its own
        // band.
        outRect.top = headerHeight
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        backgroundPaint.color = ContextCompat.getColor(context, R.color.color_f5f5f5)
        textPaint.color = ContextCompat.getColor(context, R.color.color_666666)
        textPaint.textSize = context.resources.getDimension(R.dimen.text_size_secondary)

        val left = parent.paddingLeft.toFloat()
        val right = (parent.width - parent.paddingRight).toFloat()

        // Only attached children are walked, so bands are drawn just for rows currently laid out.
        for (i in 0 until parent.childCount) {
            val view: View = parent.getChildAt(i)
            val top = view.top.toFloat()
            c.drawRect(left, top - headerHeight, right, top, backgroundPaint)
            val tag = tagListener(parent.getChildAdapterPosition(view))
            textPaint.getTextBounds(tag, 0, tag.length, textBounds)
            // Centres the text vertically in the band. With headerHeight 150 and text height 30,
            // the baseline is top - 75 + 15, which is 60 px above the row.
            c.drawText(
                tag,
                left + textPaint.textSize,
                top - headerHeight / 2 + textBounds.height() / 2,
                textPaint
            )
        }
    }

    // Keeps the title of the first visible group pinned at the top
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        val left = parent.paddingLeft.toFloat()
        val right = (parent.width - parent.paddingRight).toFloat()

        val linearLayoutManager = parent.layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
        if (firstVisibleItemPosition != RecyclerView.NO_POSITION) {
            val itemView: View = parent.findViewHolderForLayoutPosition(firstVisibleItemPosition)!!.itemView
            val top = parent.paddingTop.toFloat()
            val tag = tagListener(firstVisibleItemPosition)
            // The band bottom is the smaller of the first row's bottom and the normal band bottom.
            // As that row scrolls up, its shrinking bottom pushes the pinned title up with it. For
            // example, with headerHeight 150, paddingTop 0 and a row bottom of 100, the band spans
            // 0 to 100.
            val bottom = min(
                itemView.bottom.toFloat(),
                (parent.paddingTop + headerHeight).toFloat()
            )
            // Starts at x 0 rather than left, so the pinned band also covers the left padding.
            c.drawRect(0f, top, right, bottom, backgroundPaint)
            textPaint.getTextBounds(tag, 0, tag.length, textBounds)
            c.drawText(
                tag,
                left + textPaint.textSize,
                bottom - headerHeight / 2 + textBounds.height() / 2,
                textPaint
            )
        }
    }
}
