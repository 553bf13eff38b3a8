package com.tormemex.procedure.commom.retrofit

/** The envelope of every answer: result is "success" or "failed". */
class BaseRespondBean<T> {
    var result: String? = null
    var message: String? = null
    var code: String? = null
    var data: T? = null
}
