/*
 * Base type for the one-shot library screen events that LibraryViewModel emits.
 */
package ua.ralsalia.speechway.view.screen.library

sealed class LibraryEvent
