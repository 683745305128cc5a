package cn.briletia.gumpert.main.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build

/**
 * Reads the clipboard once and sorts its text into a token kind, checked in this order:
 * - BRILETIA: the app's own share token `#XIO#<code>#` (code: 4-32 letters or digits); matchedContent is the code.
 * - TAOBAO: a Taobao-style token, 8-14 letters or digits enclosed by the same currency sign, e.g. ￥AbCd1234￥;
 *   matchedContent is the whole token with its signs.
 * - URL: text containing http:// or https://; matchedContent is the first link.
 * - SEARCH: any other non-blank text; matchedContent is the trimmed text.
 * originContent is always the whole clipboard text.
 */
object ClipBoardUtil {

    enum class TokenType { TAOBAO, BRILETIA, SEARCH, URL }

    class TokenDecryptResult(
        val type: TokenType,
        val matchedContent: String,
        val originContent: String
    )

    /**
     * Group 1 is the code alone, without the #XIO# and # markers.
     */
    private val briletiaPattern = Regex("#XIO#([A-Za-z0-9]{4,32})#")
    /**
     * \1 makes the closing sign the same character as the opening one, so ￥AbCd1234￥ matches but
     * ￥AbCd1234¥ does not.
     */
    private val taobaoPattern = Regex("([￥¥\$€£₤₳¢₴₰₵₲₭₱₸₹₽])([A-Za-z0-9]{8,14})\\1")
    /**
     * The match stops at whitespace, quotes or angle brackets; trailing punctuation such as a full
     * stop stays in it.
     */
    private val urlPattern = Regex("https?://[^\\s\"'<>]+", RegexOption.IGNORE_CASE)

    @Volatile
    private var handled = false

    @Volatile
    private var lastHandledText: String? = null

    /**
     * Marks the text last read as handled (true) or not (false). Handled text is not reported again
     * if it is still on the clipboard, for example where clearing it failed.
     */
    fun setHandled(handled: Boolean) {
        this.handled = handled
    }

    /**
     * Reads the primary clip and returns its token, or null when there is no text (or it was
     * already handled).
     */
    fun readToken(context: Context): TokenDecryptResult? {
        // Trimmed before comparing, so the same text with extra spaces around it counts as already
        // handled.
        val text = readText(context)?.trim()
        if (text.isNullOrEmpty()) {
            return null
        }
        // handled is not reset on new text: once a new text has been read, reading it again
        // returns null until setHandled(false).
        if (handled && text == lastHandledText) {
            return null
        }
        // Recorded on every read, so a later setHandled(true) applies to this text.
        lastHandledText = text
        return decode(text)
    }

    fun clearClipboard(context: Context) {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        try {
            // Before API 28 an empty plain-text clip replaces the content; readToken treats it as
            // no text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                manager.clearPrimaryClip()
            } else {
                manager.setPrimaryClip(ClipData.newPlainText("", ""))
            }
        } catch (e: Exception) {
            // Some systems refuse clipboard writes from the background; the handled flag covers it.
        }
    }

    private fun readText(context: Context): String? {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return null
        return try {
            val clip = manager.primaryClip ?: return null
            // Only the first item counts; coerceToText also turns URI and intent items into text.
            if (clip.itemCount == 0) null else clip.getItemAt(0).coerceToText(context)?.toString()
        } catch (e: Exception) {
            // Reading can be refused (no focus, or a privacy setting).
            null
        }
    }

    /**
     * Checked in order, so "open #XIO#Ab12# now" is BRILETIA with code Ab12 even when a link is
     * also present.
     */
    private fun decode(text: String): TokenDecryptResult {
        briletiaPattern.find(text)?.let {
            return TokenDecryptResult(TokenType.BRILETIA, it.groupValues[1], text)
        }
        taobaoPattern.find(text)?.let {
            return TokenDecryptResult(TokenType.TAOBAO, it.value, text)
        }
        urlPattern.find(text)?.let {
            return TokenDecryptResult(TokenType.URL, it.value, text)
        }
        return TokenDecryptResult(TokenType.SEARCH, text, text)
    }
}
