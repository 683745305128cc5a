package cn.briletia.gumpert.common.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan

object StringUtils {

    /**
     * An integer, or a decimal with digits on both sides of the point; in "12." only "12" matches.
     */
    private val NUMBER = Regex("\\d+(\\.\\d+)?")

    fun isEmpty(text: String?): Boolean {
        return text == null || text.isEmpty()
    }

    fun isNotEmpty(text: String?): Boolean {
        return !isEmpty(text)
    }

    fun isUrl(text: String?): Boolean {
        if (text == null) {
            return false
        }
        return text.startsWith("http://", true) || text.startsWith("https://", true)
    }

    /**
     * Price text such as "到手价¥12.5": the first number keeps the view's text size and everything
     * around it is drawn smaller. Text without a number is returned unstyled.
     */
    fun formatPrice(text: String): CharSequence {
        val number = NUMBER.find(text) ?: return text
        val styled = SpannableString(text)
        if (number.range.first > 0) {
            styled.setSpan(RelativeSizeSpan(0.75f), 0, number.range.first, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // range.last is inclusive, so the tail starts at last + 1. For "到手价¥12.5" the number spans
        // 4..7 of 8 chars, so only the prefix 0..4 is made smaller.
        if (number.range.last + 1 < text.length) {
            styled.setSpan(RelativeSizeSpan(0.75f), number.range.last + 1, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return styled
    }
}
