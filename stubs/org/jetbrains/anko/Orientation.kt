// Stand-in for Anko's Orientation (org.jetbrains.anko, not served), written for this app.
package org.jetbrains.anko

enum class Orientation {
    PORTRAIT,
    LANDSCAPE
}
