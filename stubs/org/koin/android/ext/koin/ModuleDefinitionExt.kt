// Stand-in for Koin 1.0 (not served): Android context for definitions, written for this app.
package org.koin.android.ext.koin

import android.content.Context
import org.koin.dsl.context.ModuleDefinition

/** The application that startKoin was called with. */
fun ModuleDefinition.androidContext(): Context = koinContext.androidContext
