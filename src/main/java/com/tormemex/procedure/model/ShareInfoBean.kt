/*
 * An empty class: it declares no properties, constructor parameters or members.
 */
package com.tormemex.procedure.model

class ShareInfoBean
