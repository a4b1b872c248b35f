/*
 * Creates each API implementation once, when the provider is constructed, and keeps it for the
 * provider's lifetime.
 */
package ua.ralsalia.speechway.model.provider

import android.content.Context
import ua.ralsalia.speechway.model.InputDevicesApiWrapper
import ua.ralsalia.speechway.model.datasource.api.ApplicationApi
import ua.ralsalia.speechway.model.datasource.api.ApplicationApiImpl
import ua.ralsalia.speechway.model.datasource.api.FontsApi
import ua.ralsalia.speechway.model.datasource.api.FontsApiImpl
import ua.ralsalia.speechway.model.datasource.api.InputApi
import ua.ralsalia.speechway.model.datasource.api.InputApiImpl
import ua.ralsalia.speechway.model.datasource.api.ResourcesApi
import ua.ralsalia.speechway.model.datasource.api.ResourcesApiImpl

class ApiProviderImpl(
    applicationContext: Context,
    inputDevicesApiWrapper: InputDevicesApiWrapper
) : ApiProvider {
    /**
     * Only the input API depends on the device wrapper. The other three are built from the
     * application context, so the stored context is not tied to any single activity.
     */
    override val inputApi: InputApi = InputApiImpl(inputDevicesApiWrapper)
    override val resourcesApi: ResourcesApi = ResourcesApiImpl(applicationContext)
    override val applicationApi: ApplicationApi = ApplicationApiImpl(applicationContext)
    override val fontsApi: FontsApi = FontsApiImpl(applicationContext)
}
