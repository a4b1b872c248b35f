package ua.ralsalia.speechway.util

import android.content.Context
import android.content.Intent
import android.net.Uri

class Intents {
    companion object {
        const val ACTION_WIDGET_SERVICE_ACTIVE_STATE_CHANGED = "ua.ralsalia.speechway.WIDGET_SERVICE_ACTIVE_STATE_CHANGED"
        const val EXTRA_WIDGET_SERVICE_ACTIVE_STATE = "widget-service-active-state"

        /**
         * Opens the store's page for managing this app's subscription to the given SKU.
         */
        fun getGooglePlaySubscriptionIntent(context: Context, sku: String): Intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/account/subscriptions?sku=$sku&package=${context.packageName}")
        )

        /**
         * The broadcast that tells WidgetServiceReceiverComponent whether the widget service runs.
         */
        fun getServiceActiveStateChangedIntent(active: Boolean): Intent =
            Intent(ACTION_WIDGET_SERVICE_ACTIVE_STATE_CHANGED).putExtra(EXTRA_WIDGET_SERVICE_ACTIVE_STATE, active)
    }
}
