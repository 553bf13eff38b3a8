/*
 * Empty class with no fields or members; instances carry no data.
 */
package com.tormemex.procedure.model

class GroupOnDetailBean
