/*
 * Empty marker type; it carries no fields and no values.
 */
package com.tormemex.procedure.event

class OnStartMusicViewAnimator {
}
