/*
 * Collects the string keys under which the app's settings and state values are saved and read
 * back. They are grouped as camera and video, teleprompter display and playback, feature switches,
 * and onboarding, purchase and overlay-widget state. Code refers to each value through its
 * constant, so only the string itself identifies the stored entry.
 */
package ua.ralsalia.speechway.model.datasource.prefs

/**
 * Resolution and supported-size lists are kept separately for the front camera and the back
 * camera.
 */
const val KEY_VIDEO_RESOLUTION_BACK = "video-resolution-back"
const val KEY_VIDEO_RESOLUTION_FRONT = "video-resolution-front"
const val KEY_SUPPORTED_VIDEO_SIZES_FRONT = "supported-video-sizes-front"
const val KEY_SUPPORTED_VIDEO_SIZES_BACK = "supported-video-sizes-back"
const val KEY_CAMERA_TYPE = "camera-type"

const val KEY_COLOR_SCHEME = "color-scheme"
const val KEY_FONT = "font"
const val KEY_MODE = "mode"
/**
 * The stored string differs from the constant name. Changing any value here makes lookups miss
 * entries already saved under the old string.
 */
const val KEY_TEXT_SIZE = "titleText-size"
const val KEY_TEXT_LINE_HEIGHT = "titleText-line-height"
/**
 * Marquee padding has one key, while portrait and landscape each keep their side and top padding
 * apart.
 */
const val KEY_MARQUEE_SIDE_PADDING = "side-padding"
const val KEY_PORTRAIT_SIDE_PADDING = "side-padding-portrait"
const val KEY_PORTRAIT_TOP_PADDING = "top-padding-portrait"
const val KEY_LANDSCAPE_SIDE_PADDING = "side-padding-landscape"
const val KEY_LANDSCAPE_TOP_PADDING = "top-padding-landscape"
const val KEY_TEXT_SPEED = "titleText-speed"
const val KEY_STARTING_DELAY_TIME = "starting-delay"
const val KEY_FLIPPING_DELAY = "flipping-delay"
const val KEY_IS_MIRRORING_ENABLED = "mirroring"
const val KEY_INDICATOR_STYLE = "caret-style"
const val KEY_TIMER_VISIBILITY_ENABLED = "timer-visibility"
const val KEY_PAGE_NAME_VISIBILITY_ENABLED = "page-name-visibility"
const val KEY_LAST_INTERRUPTION_FILTER_MODE_CODE = "last-interruption-filter-mode-code"

const val KEY_IS_DO_NOT_DISTURB_ENABLED = "do-not-disturb"
const val KEY_IS_REMOTE_CONTROL_ENABLED = "key-is-remote-control-enabled"
const val KEY_IS_APP_REMOTE_CONTROL_ENABLED = "app-remote-enabled"
const val KEY_PREMIUM_ACTIVATED = "premium-activated"

const val KEY_PURCHASED_ITEMS = "key-purchased-items"
const val KEY_ONBOARDING_SHOWN = "onboarding-shown"
const val KEY_TUTORIAL_ALLOWED = "tutorial-status"
const val KEY_TARGET_TELEPROMPTER_1 = "key-target-teleprompter-1"
const val KEY_TARGET_TELEPROMPTER_2 = "key-target-teleprompter-2"
const val KEY_TARGET_SCRIPT = "key-target-script"
const val KEY_TARGET_LIBRARY = "key-target-library"
const val KEY_PLAY_WHEN_RECORDING_STARTS = "play-when-recording-starts"
/**
 * Widget size and position are stored per orientation, with four keys for each. Opacity below is
 * one key shared by both orientations.
 */
const val KEY_WIDGET_HEIGHT_PORTRAIT = "widget-h-portrait"
const val KEY_WIDGET_HEIGHT_LANDSCAPE = "widget-h-landscape"
const val KEY_WIDGET_WIDTH_PORTRAIT = "widget-w-portrait"
const val KEY_WIDGET_WIDTH_LANDSCAPE = "widget-w-landscape"
const val KEY_WIDGET_Y_POSITION_PORTRAIT = "widget-y-position-portrait"
const val KEY_WIDGET_Y_POSITION_LANDSCAPE = "widget-y-position-landscape"
const val KEY_WIDGET_X_POSITION_PORTRAIT = "widget-x-position-portrait"
const val KEY_WIDGET_X_POSITION_LANDSCAPE = "widget-x-position-landscape"
const val KEY_WIDGET_OPACITY = "widget-opacity"
