/*
 * Singleton payload sent when the user returns from an opened setting.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.view

object BackFromSettingEvent
