/*
 * Declares one shared compile-time string constant, KS_VIDEO_CHANNEL_ID.
 */
package app.common.core.config

object AdConstants {
    const val KS_VIDEO_CHANNEL_ID = "90010001"
}
