package ua.ralsalia.speechway.view.screen.teleprompter.modes

/**
 * CodeState
 *
 * @property code Int - value of the code
 */
@JvmInline
value class CodeState(
    val code: Int,
)
