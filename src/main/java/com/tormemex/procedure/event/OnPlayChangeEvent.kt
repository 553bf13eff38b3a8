/*
 * Holds one read-only string, nextPlayId, fixed when the event is built.
 */
package com.tormemex.procedure.event

class OnPlayChangeEvent(val nextPlayId: String) {
}
