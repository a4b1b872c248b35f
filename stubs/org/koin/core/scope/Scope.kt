// Stand-in for Koin 1.0 (not served): the scope type a request may name, written for this app.
package org.koin.core.scope

/** This app registers no scoped definitions, so a request's scope does not change what it resolves to. */
class Scope
