/*
 * Gives a Boolean its own inline type so other flags can't be passed in its place.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.view

@JvmInline
value class SettingsShownState(val value : Boolean)
