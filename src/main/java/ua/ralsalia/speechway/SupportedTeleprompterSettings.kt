/*
 * Lists teleprompter setting groups for display, each with a title string and an icon drawable.
 */
package ua.ralsalia.speechway

enum class SupportedTeleprompterSettings(
        val titleRes: Int,
        val iconRes: Int) {
    TextSize(R.string.teleprompter_text_size, R.drawable.ic_text_size),
    TextSpeed(R.string.teleprompter_speed, R.drawable.ic_speed),
    PlayDelay(R.string.teleprompter_play_delay, R.drawable.ic_timer),
    FlipDelay(R.string.teleprompter_page_flipping, R.drawable.ic_flipping),
    /**
     * Has no same-named param; the param enum instead has PortraitPadding and LandscapePadding.
     */
    Padding(R.string.teleprompter_edges, R.drawable.ic_edges),
    Indicator(R.string.teleprompter_indicator, R.drawable.ic_focus_2),
    Font(R.string.teleprompter_font, R.drawable.ic_font_download),
    Color(R.string.teleprompter_colors, R.drawable.ic_palette),
    /**
     * Has no same-named param entry, so a name-based mapping between the two enums fails here.
     */
    Elements(R.string.teleprompter_components, R.drawable.ic_visibility),
    WidgetOpacity(R.string.telepromper_widget_opacity, R.drawable.ic_round_subtitles)
}
