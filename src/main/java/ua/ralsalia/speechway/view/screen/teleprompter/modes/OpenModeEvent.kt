package ua.ralsalia.speechway.view.screen.teleprompter.modes

/**
 * OpenModeEvent
 *
 * @property mode TeleprompterMode - mode to open
 * @property scriptId String - id of the script to open in that mode
 */
data class OpenModeEvent(
    val mode: TeleprompterMode,
    val scriptId: String,
)
