package com.tormemex.procedure.commom.retrofit.err

/** A "failed" answer of the server, with its message and code. */
class ServerException(override val message: String?, val code: String? = null) : RuntimeException(message)
