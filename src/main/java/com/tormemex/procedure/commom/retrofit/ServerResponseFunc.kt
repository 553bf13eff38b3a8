/*
 * Passes a response through unchanged when its result is success, and otherwise fails the stream
 * with a ServerException.
 */
package com.tormemex.procedure.commom.retrofit

import com.tormemex.procedure.commom.retrofit.err.ServerException
import io.reactivex.functions.Function

/**
 * desc   : 服务器返回数据的Function
 */
class ServerResponseFunc<T> : Function<BaseRespondBean<T>, BaseRespondBean<T>> {

    @Throws(Exception::class)
    override fun apply(tBaseBean: BaseRespondBean<T>): BaseRespondBean<T> {
        // 服务器请求失败
        if (tBaseBean.result != SUCCESS)
            // Any other result, including failed, throws, so downstream sees only successful
            // responses.
            throw ServerException(tBaseBean.message, tBaseBean.code)

        return tBaseBean
    }

}
