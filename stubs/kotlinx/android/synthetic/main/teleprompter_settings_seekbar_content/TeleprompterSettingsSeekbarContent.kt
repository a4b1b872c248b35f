// Stand-in for the Kotlin Android Extensions synthetic accessors (plugin not usable): the views of
// layout teleprompter_settings_seekbar_content, looked up by id with findViewById.
package kotlinx.android.synthetic.main.teleprompter_settings_seekbar_content

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import com.warkiz.widget.IndicatorStayLayout
import ua.ralsalia.speechway.R

val Fragment.seekBarContainer: IndicatorStayLayout get() = requireView().findViewById(R.id.seekBarContainer)
val Fragment.btnPlus: AppCompatImageView get() = requireView().findViewById(R.id.btnPlus)
val Fragment.btnMinus: AppCompatImageView get() = requireView().findViewById(R.id.btnMinus)
