package cc.beltavel.tv.utils

import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.view.WindowManager

/**
 * The screen's touch areas: the left third is brightness, the right third volume, and the top
 * right corner (a fifth of each side) opens the settings.
 */
object TouchAreaUtil {
    private fun width(context: Context) = context.resources.displayMetrics.widthPixels
    private fun height(context: Context) = context.resources.displayMetrics.heightPixels

    fun isInBrightnessArea(context: Context, x: Float) = x < width(context) / 3f

    fun isInVolumeArea(context: Context, x: Float) = x > width(context) * 2 / 3f

    fun isInSettingArea(context: Context, x: Float, y: Float) =
        x > width(context) * 4 / 5f && y < height(context) / 5f
}

class BrightnessUtil {
    /**
     * Moves the screen brightness (0..255) by step, for the system and for this window.
     */
    fun changeBrightness(activity: Activity, step: Int) {
        val resolver = activity.contentResolver
        val current = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 128)
        val brightness = (current + step).coerceIn(0, 255)
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness)
        val params: WindowManager.LayoutParams = activity.window.attributes
        params.screenBrightness = brightness / 255f
        activity.window.attributes = params
    }
}
