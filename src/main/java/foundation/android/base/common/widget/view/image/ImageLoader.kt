package foundation.android.base.common.widget.view.image

import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Image loading over Glide. A null or empty URL clears the view and loads nothing.
 */
object ImageLoader {

    @JvmStatic
    fun loadImage(view: ImageView, url: String?) {
        // Cleared rather than skipped, so a reused view does not keep showing its previous image.
        if (url.isNullOrEmpty()) {
            view.setImageDrawable(null)
            return
        }
        Glide.with(view).load(url).into(view)
    }
}

fun load(view: ImageView, url: String?) = ImageLoader.loadImage(view, url)

fun ImageView.loadUrlWithoutPlaceHolder(url: String?) = ImageLoader.loadImage(this, url)
