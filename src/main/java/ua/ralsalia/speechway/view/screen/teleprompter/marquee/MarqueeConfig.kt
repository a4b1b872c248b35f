/*
 * Holds the teleprompter marquee's display settings, along with a builder that edits them. The
 * builder works on a copy of a previous config and passes that copy to the applied callback. By
 * default it does this after every setter; in bulk mode it does so only when apply() is called.
 * Each setter returns the builder, so calls can be chained.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.marquee

import androidx.annotation.ColorRes
import androidx.annotation.FontRes
import ua.ralsalia.speechway.R

data class MarqueeConfig(
    var isMirrored: Boolean = false,
    var textSize: Float = 0F,
    var textSpeed: Int = 0,
    @ColorRes var textColorRes: Int = 0,
    @FontRes var fontRes: Int = R.font.roboto,
    var horizontalPadding: Int = 0,
    var horizontalExtraPadding: Int = 0,
    var topPadding: Int = 0,
    var bottomPadding: Int = 0,
    var verticalShift: Int = 0,
) {

    // Edits a copy of the previous config; in bulk mode changes are only delivered on an explicit apply()
    class Builder(
        previousConfig: MarqueeConfig,
        private val isBulk: Boolean = false,
        private val applied: (MarqueeConfig) -> Unit
    ) {

        /**
         * All fields are primitives, so this shallow copy keeps the setters from changing
         * previousConfig.
         */
        private val config = previousConfig.copy()

        /**
         * Can be called more than once; each call delivers the current state of the copy.
         */
        fun apply() = applied(config)
        private fun applyIfNotBulk(): Builder {
            // The same config instance is passed on every call, so a callback that keeps it will
            // see later edits.
            return if (isBulk) this else this.also { apply() }
        }

        fun mirrored(value: Boolean) = also {
            config.isMirrored = value
        }.applyIfNotBulk()

        fun textSize(value: Float) = also {
            config.textSize = value

        }.applyIfNotBulk()

        fun textSpeed(value: Int) = also {
            config.textSpeed = value

        }.applyIfNotBulk()

        fun textColor(value: Int) = also {
            config.textColorRes = value
        }.applyIfNotBulk()

        fun fontRes(@FontRes value: Int) = also {
            config.fontRes = value

        }.applyIfNotBulk()

        fun horizontalPadding(value: Int) = also {
            config.horizontalPadding = value

        }.applyIfNotBulk()

        fun horizontalExtraPadding(value: Int) = also {
            config.horizontalExtraPadding = value

        }.applyIfNotBulk()

        fun topPadding(value: Int) = also {
            config.topPadding = value

        }.applyIfNotBulk()

        fun bottomPadding(value: Int) = also {
            config.bottomPadding = value

        }.applyIfNotBulk()
    }
}
