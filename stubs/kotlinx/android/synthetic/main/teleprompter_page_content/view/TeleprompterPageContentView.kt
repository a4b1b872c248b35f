// Stand-in for the Kotlin Android Extensions synthetic accessors (kotlinx.android.synthetic, plugin not
// usable here), written for this app: the views of layout teleprompter_page_content, looked up
// in the receiver view.
package kotlinx.android.synthetic.main.teleprompter_page_content.view

import android.view.View
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.Marquee

val View.marquee: Marquee get() = findViewById(R.id.marquee)

val View.leftPaddingMarkup: View get() = findViewById(R.id.leftPaddingMarkup)

val View.rightPaddingMarkup: View get() = findViewById(R.id.rightPaddingMarkup)
