package ua.ralsalia.speechway.view.screen.teleprompter.modes

import android.net.Uri

/**
 * ShowVideoSnackBarEvent
 *
 * @property value Uri - the uri of the video which should be shown in snackbar
 */
@JvmInline
value class ShowVideoSnackBarEvent(val value: Uri)
