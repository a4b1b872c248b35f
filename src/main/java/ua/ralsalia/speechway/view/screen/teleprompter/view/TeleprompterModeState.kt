/*
 * Gives a TeleprompterMode its own inline type, distinct from a bare mode value.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.view

import ua.ralsalia.speechway.view.screen.teleprompter.modes.TeleprompterMode

@JvmInline
value class TeleprompterModeState(val mode: TeleprompterMode)
