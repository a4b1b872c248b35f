/*
 * Sealed key event base in this package, distinct from Android's KeyEvent.
 */
package ua.ralsalia.speechway.model

sealed class KeyEvent
