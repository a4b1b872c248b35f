package ua.ralsalia.speechway.view.screen.teleprompter.modes

import java.io.File

/**
 * StartRecordingLegacyEvent
 *
 * @property value File - file to record into
 */
@JvmInline
value class StartRecordingLegacyEvent(
    val value: File,
)
