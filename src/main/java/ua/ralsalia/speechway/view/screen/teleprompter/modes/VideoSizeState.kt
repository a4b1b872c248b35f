/*
 * Gives a size String its own inline value-class type, distinct from String.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

@JvmInline
value class VideoSizeState(val size: String)
