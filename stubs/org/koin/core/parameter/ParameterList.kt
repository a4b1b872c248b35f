// Stand-in for Koin 1.0 (not served): the parameters a caller hands to a definition, written for this app.
package org.koin.core.parameter

/** Values given at resolution time, read by position in the order the caller passed them. */
class ParameterList(vararg val values: Any?) {

    operator fun <T> component1(): T = at(0)

    operator fun <T> component2(): T = at(1)

    @Suppress("UNCHECKED_CAST")
    private fun <T> at(index: Int): T {
        check(index < values.size) { "Parameter ${index + 1} was requested, but ${values.size} were passed" }
        return values[index] as T
    }
}

/** Supplies the parameters when the instance is actually built. */
typealias ParametersDefinition = () -> ParameterList

fun emptyParameterDefinition(): ParametersDefinition = { ParameterList() }

fun parametersOf(vararg values: Any?): ParameterList = ParameterList(*values)
