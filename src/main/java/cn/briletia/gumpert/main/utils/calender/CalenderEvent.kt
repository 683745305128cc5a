package cn.briletia.gumpert.main.utils.calender

/**
 * A calendar reminder a web page asks for. Times are epoch milliseconds; an endTime not after
 * startTime means a one-hour event. Every field has a default, so Gson can build it from partial JSON.
 */
data class CalenderEvent(
    val title: String = "",
    val description: String = "",
    val startTime: Long = 0L,
    val endTime: Long = 0L,
    val remindMinutes: Int = 10
)
