/*
 * Declares access to the screen's width, height and orientation; getInstance does not build an
 * instance but returns whatever ApiProvider holds in applicationApi.
 */
package ua.ralsalia.speechway.model.datasource.api

import org.jetbrains.anko.Orientation

import ua.ralsalia.speechway.model.provider.ApiProvider

interface ApplicationApi {

    fun getCurrentScreenWidth(): Int

    fun getCurrentScreenHeight(): Int

    val currentOrientation: Orientation

    companion object {

        fun getInstance(apiProvider: ApiProvider): ApplicationApi = apiProvider.applicationApi
    }
}
