/*
 * Empty class with no fields or members; an instance holds no data at all.
 */
package com.tormemex.procedure.model

class ApplyLeaveBean
