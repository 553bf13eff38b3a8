package com.tormemex.procedure.commom.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Deferred

/** Cancels a screen's pending load when the screen is destroyed. */
class CoroutineLifecycleListener(private val deferred: Deferred<*>) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY && !deferred.isCancelled) deferred.cancel()
    }
}
