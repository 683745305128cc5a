package cn.briletia.gumpert.common.net

/**
 * The JSON envelope of every backend answer: {"status": 200, "msg": "", "data": ...}. A status of
 * 200 means success; any other status is an error described by msg.
 */
data class APIResponse<T>(
    val status: Int = 0,
    val msg: String = "",
    val data: T? = null
) {
    /**
     * Only exactly 200 is success; a missing status field defaults to 0 and reads as an error.
     */
    fun isSuccess(): Boolean = status == STATUS_OK

    companion object {
        const val STATUS_OK = 200
    }
}
