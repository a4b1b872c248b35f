package ua.ralsalia.speechway.view.screen.teleprompter.modes

import android.net.Uri

/**
 * ShowVideoSnackBarEvent
 *
 * @property uri Uri - the uri of the video which should be shown in snackbar
 */
@JvmInline
value class ShowVideoSnackBarEvent(val uri: Uri)
