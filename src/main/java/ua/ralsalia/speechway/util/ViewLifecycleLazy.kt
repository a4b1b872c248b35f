package ua.ralsalia.speechway.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlin.properties.ReadOnlyProperty

/**
 * Like lazy, but the value belongs to the fragment's current view: it is dropped when that view is
 * destroyed, so a view created again builds its own value instead of keeping the old view's.
 */
fun <T : Any> Fragment.viewLifecycleLazy(initializer: () -> T): ReadOnlyProperty<Fragment, T> {
    var value: T? = null
    return ReadOnlyProperty { _, _ ->
        value ?: initializer().also {
            value = it
            viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) value = null
            })
        }
    }
}
