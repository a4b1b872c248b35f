/*
 * Flags naming which parts of a text paragraph changed, used as DiffUtil payloads.
 */
package ua.ralsalia.speechway.view.screen.editor

enum class ContentDiff {
  Text, IsLast
}
