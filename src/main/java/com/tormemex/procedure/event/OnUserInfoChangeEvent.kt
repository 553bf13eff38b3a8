/*
 * Field-free class; any instance carries only its type as information.
 */
package com.tormemex.procedure.event

class OnUserInfoChangeEvent {
}
