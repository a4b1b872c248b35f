// Stand-in for GoogleSignInStatusCodes of Google Play services auth, written for this app (no Google account
// service exists here; see GoogleSignIn).
package com.google.android.gms.auth.api.signin

import com.google.android.gms.common.api.CommonStatusCodes

object GoogleSignInStatusCodes {
    const val SIGN_IN_FAILED = 12500
    const val SIGN_IN_CANCELLED = 12501
    const val SIGN_IN_CURRENTLY_IN_PROGRESS = 12502

    @JvmStatic
    fun getStatusCodeString(statusCode: Int): String = when (statusCode) {
        SIGN_IN_FAILED -> "Sign in failed"
        SIGN_IN_CANCELLED -> "Sign in cancelled"
        SIGN_IN_CURRENTLY_IN_PROGRESS -> "Sign in already in progress"
        else -> CommonStatusCodes.getStatusCodeString(statusCode)
    }
}
