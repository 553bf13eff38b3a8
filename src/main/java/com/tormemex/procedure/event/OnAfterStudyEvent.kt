/*
 * Marker class with no fields; its type alone is the signal.
 */
package com.tormemex.procedure.event

class OnAfterStudyEvent {
}
