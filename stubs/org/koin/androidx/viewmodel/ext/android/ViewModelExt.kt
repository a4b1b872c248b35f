// Stand-in for Koin 1.0 (not served): view models from Koin kept in an androidx ViewModelStore, written for this app.
package org.koin.androidx.viewmodel.ext.android

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.reflect.KClass
import org.koin.core.KoinContext
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.emptyParameterDefinition

/**
 * The view model of [clazz] held by the store of [from] (this owner by default) under [key] (the class by
 * default). If the store has none yet, it is resolved from Koin by [name] with [parameters] and kept there.
 */
fun <T : ViewModel> ViewModelStoreOwner.viewModelByClass(
    clazz: KClass<T>,
    key: String? = null,
    name: String? = null,
    from: () -> ViewModelStoreOwner = { this },
    parameters: ParametersDefinition = emptyParameterDefinition()
): Lazy<T> = lazy { resolveViewModel(clazz, key, name, from(), parameters) }

inline fun <reified T : ViewModel> ViewModelStoreOwner.viewModel(
    key: String? = null,
    name: String? = null,
    noinline from: () -> ViewModelStoreOwner = { this },
    noinline parameters: ParametersDefinition = emptyParameterDefinition()
): Lazy<T> = viewModelByClass(T::class, key, name, from, parameters)

/** The view model shared through the fragment's activity. */
inline fun <reified T : ViewModel> Fragment.sharedViewModel(): Lazy<T> = viewModel(from = { requireActivity() })

inline fun <reified T : ViewModel> ViewModelStoreOwner.getViewModel(
    key: String? = null,
    name: String? = null,
    noinline from: () -> ViewModelStoreOwner = { this },
    noinline parameters: ParametersDefinition = emptyParameterDefinition()
): T = resolveViewModel(T::class, key, name, from(), parameters)

@PublishedApi
internal fun <T : ViewModel> resolveViewModel(
    clazz: KClass<T>,
    key: String?,
    name: String?,
    owner: ViewModelStoreOwner,
    parameters: ParametersDefinition
): T {
    val factory = object : ViewModelProvider.Factory {
        override fun <VM : ViewModel> create(modelClass: Class<VM>): VM = modelClass.cast(
            KoinContext.get().instanceRegistry.resolve<Any>(
                InstanceRequest(name ?: "", modelClass.kotlin, null, parameters)
            )
        )
    }
    val provider = ViewModelProvider(owner, factory)
    return if (key == null) provider[clazz.java] else provider[key, clazz.java]
}
