// Stand-in for Koin 1.0 (not served): module declaration, written for this app.
package org.koin.dsl.module

import org.koin.core.KoinContext
import org.koin.dsl.context.ModuleDefinition

/** Each call of the returned module runs [definition] on a new ModuleDefinition of the started container. */
fun module(definition: ModuleDefinition.() -> Unit): () -> ModuleDefinition =
    { ModuleDefinition(KoinContext.get()).apply(definition) }
