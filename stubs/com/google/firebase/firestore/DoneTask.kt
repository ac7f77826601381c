// Stand-in helper for the Firebase stand-ins in stubs/ (not part of any SDK): a finished
// com.google.android.gms.tasks.Task (the real class from play-services-tasks) that hands its result
// or failure to each listener at once, on the caller's thread.
package com.google.firebase.firestore

import android.app.Activity
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.android.gms.tasks.Task
import java.util.concurrent.Executor

internal class DoneTask<T>(private val value: T?, private val error: Exception? = null) : Task<T>() {
    override fun isComplete() = true
    override fun isCanceled() = false
    override fun isSuccessful() = error == null
    override fun getException(): Exception? = error
    override fun getResult(): T? = if (error == null) value else throw RuntimeExecutionException(error)
    override fun <X : Throwable?> getResult(exceptionType: Class<X>): T? {
        if (error != null && exceptionType.isInstance(error)) throw exceptionType.cast(error)!!
        return result
    }

    override fun addOnSuccessListener(listener: OnSuccessListener<in T>): Task<T> {
        @Suppress("UNCHECKED_CAST")
        if (error == null) listener.onSuccess(value as T)
        return this
    }
    /**
     * The activity is ignored here. The real Task removes an activity-scoped listener when that
     * activity stops, but this task has already finished and calls the listener at once.
     */
    override fun addOnSuccessListener(activity: Activity, listener: OnSuccessListener<in T>) = addOnSuccessListener(listener)
    override fun addOnSuccessListener(executor: Executor, listener: OnSuccessListener<in T>): Task<T> {
        executor.execute { addOnSuccessListener(listener) }
        return this
    }

    override fun addOnFailureListener(listener: OnFailureListener): Task<T> {
        if (error != null) listener.onFailure(error)
        return this
    }
    override fun addOnFailureListener(activity: Activity, listener: OnFailureListener) = addOnFailureListener(listener)
    override fun addOnFailureListener(executor: Executor, listener: OnFailureListener): Task<T> {
        executor.execute { addOnFailureListener(listener) }
        return this
    }
}
