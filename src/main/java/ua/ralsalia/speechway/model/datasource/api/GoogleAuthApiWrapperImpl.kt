/*
 * Wraps Google Sign-In and keeps the GoogleAccountCredential that Drive requests use. At
 * construction it restores that credential from the last signed-in account, if there is one. After
 * an interactive sign-in, handleSignInResult turns the returned Intent into an account and
 * replaces the credential. The sign-in options and the credential ask for the same read-only Drive
 * scope, so the token the credential later gets matches what the user agreed to. A null
 * googleAccountCredential means no account is known yet.
 */
package ua.ralsalia.speechway.model.datasource.api

import android.content.Context
import android.content.Intent

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import org.jetbrains.anko.AnkoLogger

class GoogleAuthApiWrapperImpl(val context: Context) : GoogleAuthApiWrapper, AnkoLogger {
    /**
     * Null until an account is known. GoogleDriveApiWrapperImpl reads it each time it builds a
     * Drive service, so replacing it changes the account for every later call.
     */
    override var googleAccountCredential: GoogleAccountCredential? = null

    /**
     * Restoring the credential here lets a returning user reach Drive without going through the
     * sign-in screen again.
     */
    init {
        val lastSignInAccount = getLastSignInAccount()
        googleAccountCredential = if (lastSignInAccount != null)
            getGoogleAccountCredential(lastSignInAccount)
        else null
    }

    private fun getSignInOptions(): GoogleSignInOptions {
        // Starts from the default sign-in options and adds the e-mail address and the read-only
        // Drive scope. getClient uses these options, so the consent screen asks for that scope.
        return GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestScopes(Scope("https://www.googleapis.com/auth/drive.readonly"))
            .build()
    }

    override fun getClient(): GoogleSignInClient {
        return GoogleSignIn.getClient(context, getSignInOptions())
    }

    override fun getLastSignInAccount(): GoogleSignInAccount? {
        return GoogleSignIn.getLastSignedInAccount(context)
    }

    /**
     * Runs on the IO dispatcher. When sign-in failed, getResult throws ApiException, which reaches
     * the caller through resumeWithException. On success the account first becomes the new
     * googleAccountCredential and is then returned.
     */
    override suspend fun handleSignInResult(result: Intent?): GoogleSignInAccount = withContext(Dispatchers.IO) {
        // Resumes only once the sign-in task yields an account or fails
        return@withContext suspendCancellableCoroutine<GoogleSignInAccount> { continuation ->
            try {
                GoogleSignIn.getSignedInAccountFromIntent(result)
                    .getResult(ApiException::class.java)
                    ?.let { continuation.resume(it) }
            } catch (e: Exception) {
                continuation.resumeWithException(e)
            }
        }.also { googleAccountCredential = getGoogleAccountCredential(it) }
    }

    /**
     * Builds an OAuth2 credential for the read-only Drive scope and binds it to the signed-in
     * account's Android Account.
     */
    private fun getGoogleAccountCredential(googleSignInAccount: GoogleSignInAccount) =
            GoogleAccountCredential.usingOAuth2(context, listOf("https://www.googleapis.com/auth/drive.readonly"))
                .apply { selectedAccount = googleSignInAccount.account }
}
