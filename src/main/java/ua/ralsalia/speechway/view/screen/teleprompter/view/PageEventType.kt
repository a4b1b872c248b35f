/*
 * Closed set of four stateless page commands, so a `when` over them can be exhaustive.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.view

sealed class PageEventType {
    object NextCuePoint : PageEventType()
    object PreviousCuePoint : PageEventType()
    object StartPoint : PageEventType()
    object MarqueePositionRequested : PageEventType()
}
