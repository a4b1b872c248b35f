/*
 * Wraps a single SupportedTeleprompterSettings value as a distinct, inline event type.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.view

import ua.ralsalia.speechway.SupportedTeleprompterSettings

@JvmInline
value class OpenSettingEvent(val type : SupportedTeleprompterSettings)
