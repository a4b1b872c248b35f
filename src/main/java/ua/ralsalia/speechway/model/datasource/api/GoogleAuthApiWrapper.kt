/*
 * Contract for Google sign-in. It exposes the last signed-in account, a settable
 * GoogleAccountCredential, the sign-in client, and a suspending handler that turns a sign-in
 * result Intent into an account. newInstance returns GoogleAuthApiWrapperImpl.
 */
package ua.ralsalia.speechway.model.datasource.api

import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential

interface GoogleAuthApiWrapper {
    fun getLastSignInAccount(): GoogleSignInAccount?

    var googleAccountCredential: GoogleAccountCredential?

    suspend fun handleSignInResult(result: Intent?): GoogleSignInAccount

    fun getClient(): GoogleSignInClient

    companion object {
        fun newInstance(context: Context): GoogleAuthApiWrapper = GoogleAuthApiWrapperImpl(context)
    }
}
