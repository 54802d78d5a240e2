package com.minti.lib

enum class LoadStatus { LOADING, SUCCESS, ERROR }

/** Data loaded from the server, with its load status. */
class Resource<T>(val status: LoadStatus, val data: T?) {
    fun isSuccess() = status == LoadStatus.SUCCESS
}
