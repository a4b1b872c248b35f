/*
 * Thin layer that screens use for sign-in. Each method forwards to GoogleAuthApiWrapper, and
 * signOut asks a newly built client to sign out.
 */
package ua.ralsalia.speechway.model.datasource.api

import android.content.Intent

import androidx.lifecycle.LifecycleObserver

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.tasks.Task

class GoogleAuthComponent(private val googleAuthApiWrapper: GoogleAuthApiWrapper) : LifecycleObserver {

    fun getLastSignInAccount(): GoogleSignInAccount? {
        return googleAuthApiWrapper.getLastSignInAccount()
    }

    fun getClient(): GoogleSignInClient {
        return googleAuthApiWrapper.getClient()
    }

    suspend fun handleSignInResult(result: Intent?): GoogleSignInAccount {
        return googleAuthApiWrapper.handleSignInResult(result)
    }

    /**
     * Leaves the wrapper's stored googleAccountCredential as it is; only the client's signed-in
     * state is cleared.
     */
    fun signOut(): Task<Void> {
        return googleAuthApiWrapper.getClient().signOut()
    }
}
