// Stand-in for Koin 1.0 (not served): one definition of how to build an instance, written for this app.
package org.koin.dsl.definition

import kotlin.reflect.KClass
import org.koin.core.parameter.ParameterList

enum class Kind { Single, Factory }

/**
 * Builds instances of [primaryType] with [definition]. The app passes [isEager] and [allowOverride] as
 * false; nothing reads them.
 */
class BeanDefinition<T>(
    val name: String,
    val primaryType: KClass<*>,
    val kind: Kind,
    val isEager: Boolean,
    val allowOverride: Boolean,
    val definition: (ParameterList) -> T
) {
    /** Further types this definition answers for when no definition has them as primary type. */
    val boundTypes = mutableListOf<KClass<*>>()

    fun bind(type: KClass<*>) {
        boundTypes += type
    }
}
