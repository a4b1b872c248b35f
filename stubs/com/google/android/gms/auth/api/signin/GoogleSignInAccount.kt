// Stand-in for GoogleSignInAccount of Google Play services auth, written for this app (no Google account service
// exists here; see GoogleSignIn). The local account has no photo.
package com.google.android.gms.auth.api.signin

import android.accounts.Account
import android.net.Uri

class GoogleSignInAccount internal constructor(email: String) {
    val account: Account? = Account(email, "com.google")

    val photoUrl: Uri? = null
}
