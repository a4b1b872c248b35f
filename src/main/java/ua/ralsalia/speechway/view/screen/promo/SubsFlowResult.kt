/*
 * Wraps the string resource id of the message shown after a purchase flow.
 */
package ua.ralsalia.speechway.view.screen.promo

import kotlin.jvm.JvmInline

@JvmInline
value class SubsFlowResult(val messageRes: Int)
