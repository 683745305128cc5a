package cn.briletia.gumpert.main.ui.main.dialog

/**
 * Shows the main-page dialogs one at a time. A dialog is offered as a show block that returns
 * false when it could not show (its page was not resumed); such an entry is dropped and the next
 * one is tried. Search dialogs go before event dialogs. Main thread only.
 */
object MainPageDialogQueue {

    enum class DialogType { SEARCH, EVENT }

    private class Entry(val type: DialogType, val show: () -> Boolean)

    private val pending = ArrayList<Entry>()

    private var showing = false

    fun enqueue(type: DialogType, show: () -> Boolean) {
        val entry = Entry(type, show)
        if (type == DialogType.SEARCH) {
            // Goes before the first waiting event, so searches keep their own arrival order but
            // jump ahead of every queued event.
            val firstEvent = pending.indexOfFirst { it.type == DialogType.EVENT }
            if (firstEvent >= 0) {
                pending.add(firstEvent, entry)
            } else {
                pending.add(entry)
            }
        } else {
            pending.add(entry)
        }
        showNext()
    }

    /**
     * Called by every queued dialog when it goes away.
     */
    fun onDismissed() {
        showing = false
        showNext()
    }

    private fun showNext() {
        while (!showing && pending.isNotEmpty()) {
            // The entry is removed before show runs; false lets the loop try the next one, true
            // waits for onDismissed.
            showing = pending.removeAt(0).show()
        }
    }
}
