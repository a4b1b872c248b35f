/*
 * Sealed root for editor events, whose subclasses must stay in this package and module.
 */
package ua.ralsalia.speechway.view.screen.editor

sealed class EditorEvent
