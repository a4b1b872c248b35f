// Stand-in for GoogleAccountCredential of the Google API client for Android (google-api-client-android), written
// for this app: no Google account service exists here to hand out OAuth tokens. It signs each request with a local
// bearer token made from the selected account and the scopes, which the in-process Drive stand-in (AndroidHttp)
// accepts.
package com.google.api.client.googleapis.extensions.android.gms.auth

import android.accounts.Account
import android.content.Context
import com.google.api.client.http.HttpRequest
import com.google.api.client.http.HttpRequestInitializer
import java.io.IOException
import java.util.Base64

class GoogleAccountCredential private constructor(private val scope: String) : HttpRequestInitializer {

    var selectedAccount: Account? = null

    override fun initialize(request: HttpRequest) {
        val accountName = selectedAccount?.name ?: throw IOException("No account selected")
        val token = Base64.getUrlEncoder().withoutPadding().encodeToString("$accountName $scope".toByteArray())
        request.headers.authorization = "Bearer local.$token"
    }

    companion object {
        @JvmStatic
        fun usingOAuth2(context: Context, scopes: Collection<String>) =
            GoogleAccountCredential("oauth2:" + scopes.joinToString(" "))
    }
}
