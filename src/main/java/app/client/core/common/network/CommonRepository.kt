package app.client.core.common.network

import cn.briletia.gumpert.common.model.APIException
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.common.net.APIResponse
import java.io.IOException

/**
 * Base of the repositories: runs a service call, turns the envelope into an APIResult and routes
 * every failure through handleError, which subclasses may extend.
 */
open class CommonRepository {

    /**
     * Failures come back as APIResult.Error instead of being thrown. Coroutine cancellation is the
     * exception, and so is anything a handleError override throws.
     */
    suspend fun <T> request(block: suspend () -> APIResult<T>): APIResult<T> {
        val result = try {
            block()
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine still stops; catching it would turn a
            // cancelled call into an error result.
            if (e is kotlinx.coroutines.CancellationException) throw e
            // When the exception has no message, toString is used instead, which gives at least
            // the exception's class name.
            return handleError(e, e.message ?: e.toString())
        }
        if (result is APIResult.Error) {
            // Errors made by parse also pass through handleError, so an override sees server
            // failures as well as thrown ones.
            return handleError(result.exception, result.exception.msg)
        }
        return result
    }

    /**
     * A success envelope without data counts as an error, because the caller expects a value.
     */
    fun <T> parse(response: APIResponse<T>): APIResult<T> {
        if (!response.isSuccess()) {
            return APIResult.Error(APIException(response.status, response.msg))
        }
        // STATUS_NO_DATA (-2) sets a success without data apart from network failures (-1) and the
        // server's own statuses.
        val data = response.data ?: return APIResult.Error(APIException(STATUS_NO_DATA, "empty data"))
        return APIResult.Success(data)
    }

    /**
     * For calls whose caller needs only success or failure: a missing payload is reported as Unit.
     */
    fun parseAny(response: APIResponse<Any>): APIResult<Any> {
        if (!response.isSuccess()) {
            return APIResult.Error(APIException(response.status, response.msg))
        }
        return APIResult.Success(response.data ?: Unit)
    }

    @Throws(IOException::class)
    open fun handleError(exception: Exception, errorMessage: String): APIResult.Error {
        if (exception is APIException) {
            return APIResult.Error(exception)
        }
        // Any exception other than APIException, such as an IOException or a JSON failure, becomes
        // STATUS_NETWORK with the given message.
        return APIResult.Error(APIException(STATUS_NETWORK, errorMessage))
    }

    companion object {
        const val STATUS_NETWORK = -1
        const val STATUS_NO_DATA = -2
    }
}
