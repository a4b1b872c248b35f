/*
 * Lists the selectable fonts, each pairing a family name used as a query string with a
 * display-name string, a premium flag and a bundled font resource. Only CLASSIC is free, and
 * getValue restores an entry from its stored constant name.
 */
package ua.ralsalia.speechway

/**
 * isPremium has a default, but fontRes follows it without one, so it can be skipped only with
 * named arguments; every entry here passes it positionally.
 */
enum class SupportedFont(
        val query: String,
        val nameRes: Int,
        val isPremium: Boolean = false,
        val fontRes: Int) {
    /**
     * CLASSIC reuses the classic color theme's name string rather than a font-specific one.
     */
    CLASSIC("Roboto", R.string.theme_name_classic, false, R.font.roboto),
    UBUNTU("Ubuntu", R.string.font_name_ubuntu, true, R.font.ubuntu),
    COMFORTAA("Comfortaa", R.string.font_name_comfortaa, true, R.font.comfortaa),
    CORMORANT_GARAMOND("Cormorant Garamond", R.string.font_name_cormorant_garamond, true, R.font.cormorant_garamond),
    EB_GARAMOND("EB Garamond", R.string.font_name_eb_garamond, true, R.font.eb_garamond),
    EXO_2("Exo 2", R.string.font_name_exo_2, true, R.font.exo_2),
    JURA("Jura", R.string.font_name_jura, true, R.font.jura),
    LORA("Lora", R.string.font_name_lora, true, R.font.lora),
    MARMELAD("Marmelad", R.string.font_name_marmelad, true, R.font.marmelad),
    MONTSERRAT("Montserrat", R.string.font_name_montserrat, true, R.font.montserrat),
    MONTSERRAT_ALTERNATIVES("Montserrat Alternates", R.string.font_name_montserrat_alternatives, true, R.font.montserrat_alternates),
    NOTO_SANS("Noto Sans", R.string.font_name_noto_sans, true, R.font.noto_sans),
    PLAY("Play", R.string.font_name_play, true, R.font.play),
    PT_MONO("PT Mono", R.string.font_name_pt_mono, true, R.font.pt_mono),
    ROBOTO_SLAB("Roboto Slab", R.string.font_name_roboto_slab, true, R.font.roboto_slab),
    RUBIK("Rubik", R.string.font_name_rubik, true, R.font.rubik);

    companion object {
        /**
         * Matches constant names, e.g. "EXO_2", not the family name "Exo 2"; any other string
         * yields CLASSIC.
         */
        fun getValue(name: String): SupportedFont {
            return try {
                valueOf(name)
            } catch (e: IllegalArgumentException) {
                CLASSIC
            }
        }
    }
}
