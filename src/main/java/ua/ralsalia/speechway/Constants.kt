/*
 * Collects the app's compile-time constants. The companion object of Constants holds the two
 * premium subscription product IDs. Everything else is a top-level value that the compiler inlines
 * at each use: the database name, text size bounds, help and form links, document MIME types,
 * build and package names, action codes and request codes.
 */
package ua.ralsalia.speechway

class Constants {
    companion object {
        const val SUBS_PREMIUM_MONTHLY_SKU = "sub_premium_1m"
        const val SUBS_PREMIUM_ANNUALY_SKU = "sub_premium_12m"
    }
}

const val DATABASE_NAME = "db_version_1"

const val MIN_TEXT_SIZE = 8

const val MAX_TEXT_SIZE = 120

const val LINK_HELP = "https://support.example/solutions"

const val LINK_FEATURE_REQUEST = "https://forms.example/feature-request"

const val LINK_PREMIUM_NEWSLETTER = "https://forms.example/premium-newsletter"

const val MIME_GOOGLE_APPS_DOCUMENT = "application/vnd.google-apps.document"

const val MIME_GOOGLE_APPS_KIX = "application/vnd.google-apps.kix"

const val MIME_OPEN_DOCUMENT_TEXT = "application/vnd.oasis.opendocument.text"

const val MIME_TEXT_PLAIN = "text/plain"

const val MIME_RTF = "text/rtf"

const val MIME_MS_WORD = "application/msword"

const val MIME_OFFICE_DOCUMENT = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"

const val MIME_PDF = "application/pdf"

const val MIME_EPUB = "application/epub+zip"

/**
 * A bullet (U+2022) with one space on each side, so joined items read as "a • b".
 */
const val DOT_DIVIDER = " \u2022 "

const val BUILD_TYPE_DEBUG_PREMIUM = "debugPremium"

const val REMOTE_APP_ADVERTISING_PACKAGE = "ua.ralsalia.speechway"

/**
 * ACTION_TYPE_CREATE and ACTION_TYPE_OPEN are plain integer codes, 0 and 1, and must stay distinct
 * to be told apart.
 */
const val ACTION_TYPE_CREATE = 0

const val ACTION_TYPE_OPEN = 1

const val NOTIFICATION_POLICY_ACCESS_SETTING_REQUEST_CODE_OPENING_TELEPROMPTER = 201

const val NOTIFICATION_POLICY_ACCESS_SETTING_REQUEST_CODE_ENABLING_DO_NOT_DISTURB = 202

const val TEXT_DOCUMENT_REQUEST_CODE = 203

const val COARSE_LOCATION_PERMISSION_CODE = 204

const val SIGN_IN_REQUEST_CODE = 204
