/*
 * Declares pixel sizes and string lookup for layout code; getInstance returns the instance the
 * ApiProvider holds instead of building one.
 */
package ua.ralsalia.speechway.model.datasource.api

import ua.ralsalia.speechway.model.provider.ApiProvider

interface ResourcesApi {

    val minTextContentWidth: Int

    val marginWidth: Int

    val minIndicatorHeight: Int

    fun getStringRes(titleRes: Int): String?

    companion object {
        fun getInstance(apiProvider: ApiProvider): ResourcesApi {
            return apiProvider.resourcesApi
        }
    }
}
