/*
 * Implements ApplicationApi by forwarding each query, with the stored application context, to the
 * DisplayMetrics or Configuration helpers.
 */
package ua.ralsalia.speechway.model.datasource.api

import android.content.Context

import org.jetbrains.anko.Orientation

import ua.ralsalia.speechway.util.ui.activity.Configuration
import ua.ralsalia.speechway.util.ui.activity.DisplayMetrics

class ApplicationApiImpl(val applicationContext: Context) : ApplicationApi {

    override fun getCurrentScreenWidth(): Int {
        return DisplayMetrics.getWidth(applicationContext)
    }

    override fun getCurrentScreenHeight(): Int {
        return DisplayMetrics.getHeight(applicationContext)
    }

    /**
     * Re-evaluated on each read rather than stored, so two reads can differ if the helper's answer
     * changes between them.
     */
    override val currentOrientation: Orientation
        get() = Configuration.getCurrentOrientation(applicationContext)

}
