package ua.ralsalia.speechway.view.screen.library

import ua.ralsalia.speechway.model.datasource.database.model.MScriptListItem

/**
 * A null empty maps to false.
 */
internal fun MScriptListItem.toV(): VScriptListItem {
    return VScriptListItem(
        id = id,
        title = title,
        edited = edited,
        pagesCount = pagesCount,
        isEmpty = empty == true
    )
}
