/*
 * Turns an integer code into a CameraTypeState by looking it up through CameraType.fromCode; a
 * null input throws NullPointerException.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.arch.core.util.Function

internal class IntToCameraTypeMapper : Function<Int?, CameraTypeState> {
    override fun apply(input: Int?): CameraTypeState =
        CameraTypeState(CameraType.fromCode(input!!))
}
