// Stand-in for Koin 1.0 (not served): the registry that holds definitions and builds instances, written for this app.
package org.koin.core.instance

import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Kind

class InstanceRegistry {

    private val definitions = mutableListOf<BeanDefinition<*>>()
    private val singles = HashMap<BeanDefinition<*>, Any?>()

    /** Adds [definition]; a second one for the same name and primary type is rejected. */
    @Synchronized
    fun register(definition: BeanDefinition<*>) {
        check(definitions.none { it.name == definition.name && it.primaryType == definition.primaryType }) {
            "A definition for ${definition.primaryType.qualifiedName} (name '${definition.name}') already exists"
        }
        definitions += definition
    }

    /**
     * Looks up the definition for the requested type: one whose primary type it is, else one bound to it.
     * A Single is built on its first request and kept; a Factory is built on every request.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> resolve(request: InstanceRequest): T {
        val definition = find(request)
        return when (definition.kind) {
            Kind.Factory -> definition.definition(request.parameters())
            Kind.Single -> synchronized(this) {
                if (definition in singles) singles[definition]
                else definition.definition(request.parameters()).also { singles[definition] = it }
            }
        } as T
    }

    @Synchronized
    private fun find(request: InstanceRequest): BeanDefinition<*> {
        val named = definitions.filter { it.name == request.name }
        named.firstOrNull { it.primaryType == request.clazz }?.let { return it }
        val bound = named.filter { request.clazz in it.boundTypes }
        check(bound.isNotEmpty()) {
            "No definition found for ${request.clazz.qualifiedName} (name '${request.name}')"
        }
        check(bound.size == 1) {
            "${bound.size} definitions are bound to ${request.clazz.qualifiedName} (name '${request.name}'): " +
                bound.joinToString { it.primaryType.qualifiedName.toString() }
        }
        return bound[0]
    }
}
