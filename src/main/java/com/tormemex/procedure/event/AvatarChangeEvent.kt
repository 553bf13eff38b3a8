/*
 * A field-less marker class: an instance carries no data beyond its type.
 */
package com.tormemex.procedure.event

class AvatarChangeEvent
