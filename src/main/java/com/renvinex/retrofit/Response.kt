/*
 * A three-state result that a screen can switch on to show progress, a result or an error for one
 * nutrition request.
 */
package com.renvinex.retrofit

/**
 * The state of one nutrition request: Loading with the placeholder entry, Success with the entry
 * and the tag of the call that made it, or Error with a message and the failed entry.
 */
sealed class Response<T>(val data: T? = null, val message: String? = null) {
    class Loading<T>(data: T? = null) : Response<T>(data)
    class Success<T>(data: T?, val tag: String) : Response<T>(data)
    class Error<T>(message: String, data: T? = null) : Response<T>(data, message)
}
