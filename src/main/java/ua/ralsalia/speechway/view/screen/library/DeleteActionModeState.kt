/*
 * Delete action mode flag, declared var so it can change in place without a new LiveData value.
 */
package ua.ralsalia.speechway.view.screen.library

data class DeleteActionModeState(var isEnabled: Boolean)
