/*
 * Groups the input, resources, application and fonts APIs behind one object, which callers receive
 * instead of building each API.
 */
package ua.ralsalia.speechway.model.provider

import android.content.Context
import ua.ralsalia.speechway.model.InputDevicesApiWrapper
import ua.ralsalia.speechway.model.datasource.api.ApplicationApi
import ua.ralsalia.speechway.model.datasource.api.FontsApi
import ua.ralsalia.speechway.model.datasource.api.InputApi
import ua.ralsalia.speechway.model.datasource.api.ResourcesApi

interface ApiProvider {
    val inputApi: InputApi
    val resourcesApi: ResourcesApi
    val applicationApi: ApplicationApi
    val fontsApi: FontsApi

    companion object {
        /**
         * Builds ApiProviderImpl, which creates all four APIs at once. The application context and
         * the device wrapper are handed on to those implementations.
         */
        fun newInstance(
            applicationContext: Context,
            inputDevicesApiWrapper: InputDevicesApiWrapper
        ): ApiProvider {
            return ApiProviderImpl(
                applicationContext,
                inputDevicesApiWrapper
            )
        }
    }
}
