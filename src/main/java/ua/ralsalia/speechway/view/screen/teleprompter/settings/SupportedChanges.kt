/*
 * Names the item properties that a settings list row can rebind on its own.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.settings

enum class SupportedChanges {
    Title,
    Premium,
    Selected,
    Content
}
