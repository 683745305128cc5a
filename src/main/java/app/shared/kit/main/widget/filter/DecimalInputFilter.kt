package app.shared.kit.main.widget.filter

import android.text.InputFilter
import android.text.Spanned

/**
 * Lets only a money amount through: digits with at most one point and two decimals. A lone "."
 * is refused too, so the text always parses as a number once it is not empty.
 */
class DecimalInputFilter : InputFilter {

    /**
     * Empty text matches, so clearing the field is allowed. "12." and "12.34" pass, "12.345" does
     * not.
     */
    private val amountPattern = Regex("^\\d*(\\.\\d{0,2})?$")

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Checks the whole text as it would be after the edit, not only the inserted part.
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString()).toString()
        if (result != "." && amountPattern.matches(result)) {
            return null
        }
        // Refused: an insertion is dropped, a deletion keeps the deleted text.
        return if (start == end) dest.subSequence(dstart, dend) else ""
    }
}
