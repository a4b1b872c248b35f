/*
 * Suspending font lookup by query string. getInstance returns the instance held by the given
 * ApiProvider rather than building one.
 */
package ua.ralsalia.speechway.model.datasource.api

import android.graphics.Typeface
import ua.ralsalia.speechway.model.provider.ApiProvider

interface FontsApi {
    suspend fun getFont(query: String): Typeface

    companion object {
        fun getInstance(apiProvider: ApiProvider): FontsApi {
            return apiProvider.fontsApi
        }
    }
}
