/*
 * Combines two or three LiveData sources into one MediatorLiveData that emits only after every
 * source has delivered at least once. Each source change sets its flag and calls tryEmit, which
 * launches a coroutine in the receiver scope to read current values, run onChange on IO and assign
 * the result on Main.
 */
package ua.ralsalia.speechway.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun <T, A, B> CoroutineScope.combineMediator(first: LiveData<A>, second: LiveData<B>, onChange: (A, B) -> T): LiveData<T> {
    // These flags record that a source has delivered at least once. They are never reset, so once
    // all are set, every later change triggers a new combination.
    var source1emitted = false
    var source2emitted = false

    val data = MediatorLiveData<T>()
    // Combines on IO once every source has emitted, then posts the result on Main. A new change
    // cancels the combination still running for an older one, so a stale result is never posted.
    var job: Job? = null
    val tryEmit = {
        job?.cancel()
        job = launch(Dispatchers.IO) {
            // Values are read when the job runs, not when the change arrived, so the combination
            // sees the latest value of each source.
            val f = first.value
            val s = second.value
            if (source1emitted && source2emitted) {
                val notified = onChange.invoke(f!!, s!!)
                withContext(Dispatchers.Main) {
                    data.value = notified
                }
            }
        }
    }
    // Sources deliver only while the returned LiveData has an active observer, so nothing is
    // combined before then.
    data.addSource(first) {
        source1emitted = true
        tryEmit()
    }
    data.addSource(second) {
        source2emitted = true
        tryEmit()
    }
    return data
}

fun <T, A, B, C> CoroutineScope.combineMediator(first: LiveData<A>, second: LiveData<B>, third: LiveData<C>, onChange: (A, B, C) -> T): LiveData<T> {
    var source1emitted = false
    var source2emitted = false
    var source3emitted = false

    val data = MediatorLiveData<T>()
    var job: Job? = null
    val tryEmit = {
        job?.cancel()
        job = launch(Dispatchers.IO) {
            val f = first.value
            val s = second.value
            val t = third.value
            if (source1emitted && source2emitted && source3emitted) {
                val notified = onChange.invoke(f!!, s!!, t!!)
                withContext(Dispatchers.Main) {
                    data.value = notified
                }
            }
        }
    }
    data.addSource(first) {
        source1emitted = true
        tryEmit()
    }
    data.addSource(second) {
        source2emitted = true
        tryEmit()
    }
    data.addSource(third) {
        source3emitted = true
        tryEmit()
    }
    return data
}
