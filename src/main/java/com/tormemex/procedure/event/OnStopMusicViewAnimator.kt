/*
 * Has no members, so only the type tells receivers anything.
 */
package com.tormemex.procedure.event

class OnStopMusicViewAnimator {
}
