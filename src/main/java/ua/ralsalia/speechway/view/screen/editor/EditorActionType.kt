/*
 * Two editor action kinds, parsed from ints where 0 is Create and 1 is Edit.
 */
package ua.ralsalia.speechway.view.screen.editor

enum class EditorActionType {
    Create,
    Edit;

    companion object {
        /**
         * Any other int throws IllegalStateException through error().
         */
        fun fromInt(value: Int) = when (value) {
            0 -> Create
            1 -> Edit
            else -> error("Wrong int value '$value' for editor action type!")
        }
    }
}
