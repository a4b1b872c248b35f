/*
 * Keys for each adjustable teleprompter value, with padding split into portrait and landscape.
 */
package ua.ralsalia.speechway

enum class SupportedTeleprompterParam {
    TextSize,
    TextSpeed,
    PlayDelay,
    FlipDelay,
    PortraitPadding,
    LandscapePadding,
    Indicator,
    Font,
    Color,
    TimerVisible,
    PageTitleVisible,
    PlayWhenRecordingStarts,
    WidgetOpacity
}
