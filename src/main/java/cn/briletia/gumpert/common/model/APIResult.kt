package cn.briletia.gumpert.common.model

/**
 * What a repository call gives back: the parsed data on success, or the server status and message
 * (or a local failure) on error. Calls never throw.
 */
sealed class APIResult<out T> {
    data class Success<out T>(val data: T) : APIResult<T>()

    /**
     * Typed as APIResult<Nothing>, so one Error fits any APIResult<T>.
     */
    data class Error(val exception: APIException) : APIResult<Nothing>()
}

/**
 * status is the server's status code, or a negative code for a local failure (-1 transport,
 * -2 missing data).
 */
class APIException(val status: Int, val msg: String) : Exception(msg)
