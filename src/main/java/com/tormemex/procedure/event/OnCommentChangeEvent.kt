/*
 * A field-less marker class whose instances carry nothing beyond their type.
 */
package com.tormemex.procedure.event

class OnCommentChangeEvent
