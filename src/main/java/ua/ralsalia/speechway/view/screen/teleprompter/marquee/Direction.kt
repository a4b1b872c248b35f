/*
 * Maps an angle in degrees to one of four directions, each covering a 90-degree sector whose start
 * is inclusive and whose end is exclusive.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.marquee

enum class Direction {
    up, down, left, right;

    companion object {
        fun fromAngle(angle: Double): Direction {
            return when {
                inRange(angle, 45f, 135f) -> Direction.up
                // The right sector wraps around zero; angles below 0 or at 360 and above fall
                // through to left.
                inRange(angle, 0f, 45f) || inRange(angle, 315f, 360f) -> Direction.right
                inRange(angle, 225f, 315f) -> Direction.down
                else -> Direction.left
            }
        }

        private fun inRange(angle: Double, init: Float, end: Float) = angle >= init && angle < end
    }
}
