/*
 * Declares an empty class with no properties, parameters or members.
 */
package com.tormemex.procedure.model

class ScheduleBean
