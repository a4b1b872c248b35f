// Stand-in for GoogleSignIn of Google Play services auth (com.google.android.gms:play-services-auth), written for
// this app: no Google account service exists here. Sign-in signs in the local account whose e-mail the system
// property `speechway.signin.account` names (unset or blank: sign-in fails with SIGN_IN_FAILED). The signed-in
// account is kept in the stand-in's SharedPreferences until signOut.
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object GoogleSignIn {
    const val ACCOUNT_PROPERTY = "speechway.signin.account"

    private const val PREFERENCES = "google-sign-in-stand-in"
    private const val KEY_EMAIL = "email"

    /** The application context of the last client handed out, where a finished sign-in is stored. */
    @Volatile
    private var signInContext: Context? = null

    @JvmStatic
    fun getClient(context: Context, options: GoogleSignInOptions): GoogleSignInClient {
        signInContext = context.applicationContext
        return GoogleSignInClient(context.applicationContext)
    }

    @JvmStatic
    fun getLastSignedInAccount(context: Context): GoogleSignInAccount? =
        preferences(context).getString(KEY_EMAIL, null)?.let { GoogleSignInAccount(it) }

    /**
     * The sign-in screen has nothing to show here, so whatever intent it returned, the account is the one the
     * setting names. Without a client (no sign-in was started) or without the setting, sign-in fails.
     */
    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val email = System.getProperty(ACCOUNT_PROPERTY)?.trim()?.takeIf { it.isNotEmpty() }
        val context = signInContext
        if (email == null || context == null) {
            return Tasks.forException(ApiException(Status(GoogleSignInStatusCodes.SIGN_IN_FAILED)))
        }
        preferences(context).edit().putString(KEY_EMAIL, email).apply()
        return Tasks.forResult(GoogleSignInAccount(email))
    }

    internal fun signOut(context: Context) {
        preferences(context).edit().remove(KEY_EMAIL).apply()
    }

    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
}
