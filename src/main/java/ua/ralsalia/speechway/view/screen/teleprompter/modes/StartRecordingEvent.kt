package ua.ralsalia.speechway.view.screen.teleprompter.modes

import java.io.FileDescriptor

/**
 * StartRecordingEvent
 *
 * @property fileDescriptor FileDescriptor - descriptor of the file to record into
 */
@JvmInline
value class StartRecordingEvent(
    val fileDescriptor: FileDescriptor,
)
