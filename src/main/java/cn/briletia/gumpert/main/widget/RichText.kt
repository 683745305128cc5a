/*
 * Builds its text as the prefix, then one image per loaded tag (each followed by a space), then
 * the title. setRichText stores the content, clears the old images and renders at once without any
 * images. Each Glide load then saves its drawable under its tag's index and renders again, so
 * images appear in tag-list order whatever order they load in.
 */
package cn.briletia.gumpert.main.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Title text with tag images (for example the supplier logo) drawn in front of it. Build the
 * content with bindTitle and pass it to setRichText; tag images load in the background and the
 * text is redrawn as each one arrives.
 */
class RichText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    class Content(val prefix: String, val tags: List<String>, val title: String)

    private var content: Content? = null
    /**
     * Holds the loaded drawables keyed by tag index; render skips any tag that has no entry yet.
     */
    private val tagDrawables = HashMap<Int, Drawable>()

    fun setRichText(content: Content) {
        this.content = content
        tagDrawables.clear()
        render()
        // A tag with an empty url is never loaded, so it never gets an image or a space.
        content.tags.forEachIndexed { index, url ->
            if (url.isNotEmpty()) {
                Glide.with(this).load(url).into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        // A recycled view may already show other content.
                        if (this@RichText.content === content) {
                            tagDrawables[index] = resource
                            render()
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
            }
        }
    }

    private fun render() {
        val current = content ?: return
        val builder = SpannableStringBuilder(current.prefix)
        val height = textSize.toInt()
        current.tags.indices.forEach { index ->
            val drawable = tagDrawables[index] ?: return@forEach
            // Scales each image to the text-size height and keeps its aspect ratio. A 200x100
            // drawable at a 40px text size gets width 40*200/100 = 80. With no intrinsic height,
            // the image becomes a square.
            val width = if (drawable.intrinsicHeight > 0) {
                height * drawable.intrinsicWidth / drawable.intrinsicHeight
            } else {
                height
            }
            drawable.setBounds(0, 0, width, height)
            val start = builder.length
            // The object replacement character is the placeholder that the ImageSpan draws over.
            builder.append("\uFFFC")
            builder.setSpan(ImageSpan(drawable), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(" ")
        }
        builder.append(current.title)
        text = builder
    }

    companion object {
        @JvmStatic
        fun bindTitle(prefix: String, tags: List<String>, title: String): Content {
            return Content(prefix, tags, title)
        }
    }
}
