package com.norsalix.art.request

/** The server's answer: code 0 on success, with its data. */
class ResultData<T>(val code: Int, val msg: String?, val data: T?)
