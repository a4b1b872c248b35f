// Stand-in for DriveServiceHelper of gdriverest (com.ammarptn.gdriverest, not served), written for
// this app: it wraps a Drive service and names the MIME types used to find and export documents.
package com.ammarptn.gdriverest

import com.google.api.services.drive.Drive

class DriveServiceHelper(val driveService: Drive) {

    companion object {
        const val TYPE_GOOGLE_DOCS = "application/vnd.google-apps.document"
        const val EXPORT_TYPE_HTML = "text/html"
        const val EXPORT_TYPE_PLAIN_TEXT = "text/plain"
    }
}
