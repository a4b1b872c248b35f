package ua.ralsalia.speechway.view.screen.teleprompter.modes

import java.io.FileDescriptor

/**
 * StartRecordingEvent
 *
 * @property value FileDescriptor - descriptor of the file to record into
 */
@JvmInline
value class StartRecordingEvent(
    val value: FileDescriptor,
)
