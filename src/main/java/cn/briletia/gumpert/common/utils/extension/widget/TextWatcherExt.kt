package cn.briletia.gumpert.common.utils.extension.widget

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Collects the callbacks of a textWatcher { } block.
 */
class TextWatcherBuilder {
    /**
     * Null until afterTextChanged is called; a second call replaces the first block.
     */
    internal var onAfterTextChanged: ((Editable?) -> Unit)? = null

    fun afterTextChanged(block: (Editable?) -> Unit) {
        onAfterTextChanged = block
    }
}

/**
 * Adds a TextWatcher built by the block, for example
 * `editText.textWatcher { afterTextChanged { s -> } }`.
 */
fun EditText.textWatcher(init: TextWatcherBuilder.() -> Unit) {
    val builder = TextWatcherBuilder().apply(init)
    addTextChangedListener(object : TextWatcher {
        // Only afterTextChanged is forwarded; this one and onTextChanged do nothing.
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            builder.onAfterTextChanged?.invoke(s)
        }
    })
}
