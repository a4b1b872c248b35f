/*
 * A TextWatcher that passes the edited text, as a String, to a callback after each change, but
 * only while the mutable condition lambda returns true.
 */
package ua.ralsalia.speechway.util

import android.text.Editable
import android.text.TextWatcher

class ConditionedAfterTextChangedWatcher(
    var condition: () -> Boolean = { true },
    private val afterTextChanged: (String) -> Unit
) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        if (condition()) afterTextChanged.invoke(s.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

}
