/*
 * Library event telling the screen that an empty script cannot be played.
 */
package ua.ralsalia.speechway.view.screen.library

object CantPlayEmptyItemEvent : LibraryEvent()
