/*
 * Binds a supported key action to a key, which may be null.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.remote

import ua.ralsalia.speechway.SupportedKeyAction

class VKeyAction(
    val keyAction: SupportedKeyAction,
    val key: VKey?
)
