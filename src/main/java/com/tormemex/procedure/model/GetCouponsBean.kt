/*
 * Empty class with no fields or members, so an instance holds no data.
 */
package com.tormemex.procedure.model

class GetCouponsBean
