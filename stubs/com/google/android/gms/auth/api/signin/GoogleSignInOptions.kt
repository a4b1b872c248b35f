// Stand-in for GoogleSignInOptions of Google Play services auth, written for this app (no Google account service
// exists here; see GoogleSignIn).
package com.google.android.gms.auth.api.signin

import com.google.android.gms.common.api.Scope

class GoogleSignInOptions private constructor(val requestsEmail: Boolean, val scopes: Set<Scope>) {

    class Builder(options: GoogleSignInOptions) {
        private var requestsEmail = options.requestsEmail
        private val scopes = options.scopes.toMutableSet()

        fun requestEmail() = apply { requestsEmail = true }

        fun requestScopes(scope: Scope, vararg scopes: Scope) = apply {
            this.scopes += scope
            this.scopes += scopes
        }

        fun build() = GoogleSignInOptions(requestsEmail, scopes.toSet())
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions(false, emptySet())
    }
}
