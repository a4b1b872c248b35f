package ua.ralsalia.speechway.view.screen.teleprompter.settings

import androidx.annotation.StringRes

/**
 * One selectable option in a settings list. Only isSelected can change after creation.
 */
data class VSelectableItem<out I>(
        val id: String,
        @StringRes val titleResId: Int,
        val isPremiumLocked: Boolean,
        var isSelected: Boolean,
        val content: I
)
