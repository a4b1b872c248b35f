// Stand-in for GoogleSignInClient of Google Play services auth, written for this app (no Google account service
// exists here; see GoogleSignIn).
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class GoogleSignInClient internal constructor(private val context: Context) {

    /** Started for a result; no activity answers it here, and any result intent completes the sign-in. */
    val signInIntent: Intent
        get() = Intent(ACTION_SIGN_IN).setPackage(context.packageName)

    fun signOut(): Task<Void> {
        GoogleSignIn.signOut(context)
        return Tasks.forResult(null)
    }

    companion object {
        const val ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN"
    }
}
