/*
 * Empty class with no fields or members; an instance carries no data.
 */
package com.tormemex.procedure.model

class MessagesCountBean
