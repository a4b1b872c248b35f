package ua.ralsalia.speechway.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A MutableLiveData for one-off events: each value set reaches the observers registered at that
 * moment, and an observer added later does not receive the values set before it.
 */
class LiveEvent<T> : MutableLiveData<T>() {
    private var version = 0
    private val wrappers = HashMap<Observer<in T>, Observer<T>>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, wrap(observer))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(wrap(observer))
    }

    override fun removeObserver(observer: Observer<in T>) {
        // LiveData removes a destroyed owner's observer by the wrapper, a caller by its own observer
        val wrapper: Observer<in T> = wrappers.remove(observer) ?: observer.also { wrappers.values.remove<Observer<in T>>(it) }
        super.removeObserver(wrapper)
    }

    override fun setValue(value: T?) {
        version++
        super.setValue(value)
    }

    private fun wrap(observer: Observer<in T>): Observer<T> {
        val startVersion = version
        return Observer<T> { if (version > startVersion) observer.onChanged(it) }.also { wrappers[observer] = it }
    }
}
