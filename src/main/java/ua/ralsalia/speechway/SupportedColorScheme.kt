/*
 * Lists the selectable text and background color pairings, each with a display-name string and a
 * premium flag; only CLASSIC is free, and getValue turns a stored constant name back into an
 * entry.
 */
package ua.ralsalia.speechway

enum class SupportedColorScheme(
        val nameRes: Int,
        val textColorRes: Int,
        val backgroundColorRes: Int,
        val isPremium: Boolean) {
    CLASSIC(R.string.theme_name_classic, R.color.white, R.color.black, false),
    MAYA_BLUE(R.string.theme_name_maya_blue, R.color.col1, R.color.black, true),
    MILAN(R.string.theme_name_milan, R.color.col2, R.color.black, true),
    LIGHT_GREEN(R.string.theme_name_light_green, R.color.col3, R.color.black, true),
    TEMPTRESS(R.string.theme_name_temptress, R.color.white, R.color.col4, true),
    CARDIN_GREEN(R.string.theme_name_cardin_green, R.color.white, R.color.col5, true),
    SHERPA_BLUE(R.string.theme_name_sherpa_blue, R.color.white, R.color.col6, true),
    MIDNIGHT_EXPRESS(R.string.theme_name_midnight_express, R.color.white, R.color.col7, true);

    companion object {
        /**
         * Matches the exact constant name only, so a differently cased name such as "Classic", or
         * any unknown name, falls back to CLASSIC instead of throwing.
         */
        fun getValue(name: String): SupportedColorScheme {
            return try {
                valueOf(name)
            } catch (e: IllegalArgumentException) {
                CLASSIC
            }
        }
    }
}
