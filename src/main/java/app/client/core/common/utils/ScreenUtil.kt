/*
 * Each helper reads density or pixel sizes afresh from the given context's resources, so results
 * follow that context's current configuration; dpToPx is a top-level shortcut to dp2px.
 */
package app.client.core.common.utils

import android.content.Context

/**
 * Screen metrics and dp/px conversion, read from the context's display metrics.
 */
object ScreenUtil {

    @JvmStatic
    fun dp2px(context: Context, dp: Int): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * No rounding here: 8 px at density 2.625 gives about 3.05 dp.
     */
    @JvmStatic
    fun px2dp(context: Context, px: Int): Float = px / context.resources.displayMetrics.density

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun getDpi(context: Context): Int = context.resources.displayMetrics.densityDpi

    @JvmStatic
    fun getDensity(context: Context): Float = context.resources.displayMetrics.density
}

fun dpToPx(context: Context, dp: Int): Int = ScreenUtil.dp2px(context, dp)
