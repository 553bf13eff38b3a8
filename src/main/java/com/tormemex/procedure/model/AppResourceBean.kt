/*
 * Empty class with no fields or members; an instance holds no data.
 */
package com.tormemex.procedure.model

class AppResourceBean
