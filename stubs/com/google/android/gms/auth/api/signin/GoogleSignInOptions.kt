// Stand-in for GoogleSignInOptions of Google Play services auth, written for this app (no Google account service
// exists here; see GoogleSignIn).
package com.google.android.gms.auth.api.signin

import com.google.android.gms.common.api.Scope

/** Nothing here reads the requested e-mail or scopes, so the builder keeps neither. */
class GoogleSignInOptions private constructor() {

    class Builder(options: GoogleSignInOptions) {
        fun requestEmail() = this

        fun requestScopes(scope: Scope, vararg scopes: Scope) = this

        fun build() = GoogleSignInOptions()
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions()
    }
}
