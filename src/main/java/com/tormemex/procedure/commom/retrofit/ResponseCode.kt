/*
 * Result strings and HTTP status checked against server responses and errors.
 */
package com.tormemex.procedure.commom.retrofit

const val SUCCESS = "success"
const val FAILED = "failed"

const val UNAUTHORIZED = 401
