/*
 * Supported social platforms, each with a display title used as is.
 */
package lanrozo.app.enums

enum class SocialPlatform(val title: String) {
    INSTAGRAM("Instagram"), TIKTOK("TikTok"), X("X"), FACEBOOK("Facebook"), LINKEDIN("LinkedIn")
}
