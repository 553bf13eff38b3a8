/*
 * Has no fields or methods; receivers react only to its type.
 */
package com.tormemex.procedure.event

class OnAfterTestEvent {
}
