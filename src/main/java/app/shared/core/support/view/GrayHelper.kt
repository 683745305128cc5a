package app.shared.core.support.view

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.view.View

/**
 * Grey (mourning) mode: draws a view through a saturation filter.
 */
class GrayHelper private constructor() {

    /**
     * saturation 0 draws the view in grey, 1 (or more) draws it normally again.
     */
    fun applyGray(view: View, saturation: Float) {
        // 1 and above removes the layer, dropping both the filter and the memory a hardware layer
        // holds.
        if (saturation >= 1f) {
            view.setLayerType(View.LAYER_TYPE_NONE, null)
            return
        }
        val matrix = ColorMatrix().apply { setSaturation(saturation) }
        val paint = Paint().apply { colorFilter = ColorMatrixColorFilter(matrix) }
        // The layer's paint filter applies to the whole view, children included, each time it is
        // drawn.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }

    companion object {
        /**
         * One shared instance; it keeps no state.
         */
        private val helper by lazy { GrayHelper() }

        @JvmStatic
        fun getInstance(): GrayHelper = helper
    }
}
