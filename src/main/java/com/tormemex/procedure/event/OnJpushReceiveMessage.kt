/*
 * Empty class, so an instance carries nothing beyond its own type.
 */
package com.tormemex.procedure.event

class OnJpushReceiveMessage {
}
