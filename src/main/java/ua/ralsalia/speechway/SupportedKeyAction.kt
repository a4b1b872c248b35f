/*
 * Names the actions a key press can trigger, each with an icon drawable and a title string for
 * display. The constants are PascalCase, so a valueOf lookup must use exactly that spelling.
 */
package ua.ralsalia.speechway

enum class SupportedKeyAction(
        val iconRes: Int,
        val titleRes: Int) {
    PlayOrPause(R.drawable.ic_round_play_arrow, R.string.key_action_play_or_pause),
    ScrollToPreviousCuePoint(R.drawable.ic_round_keyboard_arrow_up, R.string.key_action_to_previous_cue_point),
    ScrollToNextCuePoint(R.drawable.ic_round_keyboard_arrow_down, R.string.key_action_to_next_cue_point),
    SwitchToNextPage(R.drawable.ic_round_navigate_next, R.string.key_action_to_next_page),
    SwitchToPreviousPage(R.drawable.ic_round_navigate_before, R.string.key_action_to_previous_page),
    StartOrStopRecording(R.drawable.ic_videocam_black, R.string.key_action_start_or_stop_recording)
}
