/*
 * No state at all; each instance is the same apart from identity.
 */
package com.tormemex.procedure.event

class OnOrganChangeEvent {
}
