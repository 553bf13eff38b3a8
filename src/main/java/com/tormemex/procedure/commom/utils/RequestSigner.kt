package com.tormemex.procedure.commom.utils

/** Signs a request's fields (phone + timestamp) as the MD5 digest the server checks. */
object RequestSigner {
    fun sign(text: String): String = text.MD5()
}
