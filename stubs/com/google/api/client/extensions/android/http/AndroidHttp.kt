// Stand-in for AndroidHttp of the Google HTTP client for Android (google-http-client-android), written for this
// app: there is no network here. The transport it hands out routes the Drive v3 calls this app makes to
// LocalDriveServer, an in-process replacement of the Drive server.
package com.google.api.client.extensions.android.http

import com.google.api.client.http.HttpTransport

object AndroidHttp {
    @JvmStatic
    fun newCompatibleTransport(): HttpTransport = LocalDriveServer.Transport()
}
