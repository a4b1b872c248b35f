/*
 * Implements every member by Kotlin delegation, forwarding each interface's calls to the matching
 * constructor argument.
 */
package ua.ralsalia.speechway.model.datasource.api

class SystemApiDataSourceImpl(
    fontsApi: FontsApi,
    applicationApi: ApplicationApi,
    resourcesApi: ResourcesApi,
    inputApi: InputApi
) : SystemApiDataSource,
    FontsApi by fontsApi,
    ApplicationApi by applicationApi,
    ResourcesApi by resourcesApi,
    InputApi by inputApi
