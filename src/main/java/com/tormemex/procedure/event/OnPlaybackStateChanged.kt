/*
 * Holds one read-only Boolean, needShow, fixed at construction time.
 */
package com.tormemex.procedure.event

class OnPlaybackStateChanged constructor(val needShow: Boolean) {
}
