// Stand-in for Google Play services' Task (play-services-tasks), which no reachable registry
// serves. A stand-in task is complete when created; each listener is posted to the main looper,
// as the real Task calls listeners on the main thread after the call that added them returns.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper

class Task<TResult> internal constructor(val isSuccessful: Boolean) {

    fun addOnCompleteListener(listener: OnCompleteListener<TResult>): Task<TResult> {
        Handler(Looper.getMainLooper()).post { listener.onComplete(this) }
        return this
    }
}

fun interface OnCompleteListener<TResult> {
    fun onComplete(task: Task<TResult>)
}
