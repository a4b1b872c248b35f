package ua.ralsalia.speechway.view.screen.teleprompter.view

import kotlin.jvm.JvmInline

/**
 * Inline wrapper that gives a bare Int device id its own type.
 */
@JvmInline
value class OpenRemoteDeviceSettings(val tempDeviceId: Int)
