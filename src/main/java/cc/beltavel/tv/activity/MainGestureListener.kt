/*
 * Turns touch gestures on the main playback screen into actions. A horizontal drag changes volume
 * or brightness, depending on where the drag began. A single tap toggles the channel list, opens
 * the settings dialog or toggles the signal menu, depending on where it lands. onDown stores the
 * touch point in lastX and lastY; onScroll measures each step from that point and moves it forward
 * after every step, and onSingleTapUp reads the same point. A fling only hides the channel list
 * menu and reports whether it was clearly vertical.
 */
package cc.beltavel.tv.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import cc.beltavel.tv.fragment.SettingDialogFragment
import cc.beltavel.tv.utils.BrightnessUtil
import cc.beltavel.tv.utils.TouchAreaUtil

class MainGestureListener(private val activity: MainActivity) : GestureDetector.OnGestureListener {
    /**
     * The position of the last down event or of the last drag step, so steps are measured from
     * here and not from where the drag started.
     */
    private var lastX: Float = 0.toFloat()
    private var lastY: Float = 0.toFloat()
    /**
     * The horizontal movement in pixels, counted from the last step point, that a drag must exceed
     * before it takes one step.
     */
    private val swipeThreshold = 10.0f
    /**
     * A fling counts as handled only if its vertical travel exceeds this and the absolute vertical
     * velocity exceeds flingVelocity.
     */
    private val flingDistance = 80.0f
    private val flingVelocity = 300

    /**
     * Used only as the brightness step, added for a rightward drag and subtracted for a leftward
     * one.
     */
    private val volumeStep = 15

    /** The down time of the drag that last opened the system's write-settings page. */
    private var settingsAskedAt = -1L

    /**
     * Stores the touch point, so that onScroll and onSingleTapUp measure from where the finger
     * went down.
     */
    override fun onDown(e: MotionEvent): Boolean {
        lastX = e.x
        lastY = e.y
        return false
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        val controlPanel = activity.mainActivityUi.mChannelListMenu
        // The menu is hidden on every fling, before the direction check, even when the fling is
        // then reported as unhandled.
        controlPanel?.visibility = View.INVISIBLE
        // The platform gives no first event when the gesture began elsewhere.
        e1 ?: return false
        // Example: e1.y 500, e2.y 400 and velocityY -600 is 100 px of travel, which is over 80, at
        // a speed over 300, so it returns true; a downward fling gives the same result.
        if (e1.y - e2.y > flingDistance && Math.abs(velocityY) > flingVelocity) {
            return true
        } else if (e2.y - e1.y > flingDistance && Math.abs(velocityY) > flingVelocity) {
            return true
        }
        return false
    }

    override fun onLongPress(e: MotionEvent) {
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        // While the channel list menu shows, drags return false and leave volume and brightness
        // unchanged.
        if (activity.mainActivityUi.mChannelListMenu.visibility == View.VISIBLE) return false
        e1 ?: return false

        val x = e2.x
        val y = e2.y
        // Example: with lastX 100, moving to x 115 gives deltaX 15, which is over 10, so one step
        // is taken and lastX becomes 115.
        val deltaX = x - lastX
        // Movement that is mostly vertical in this event is reported as unhandled.
        if (Math.abs(distanceY) > Math.abs(distanceX)) return false

        // The area is judged by e1.x, where the drag began, so a drag keeps its control even if
        // the finger crosses into another area.
        if (TouchAreaUtil.isInVolumeArea(activity.applicationContext, e1.x)) {
            if (deltaX > 0 && deltaX > swipeThreshold) {
                activity.raiseVolume()
                lastX = x
                lastY = y
            }
            if (deltaX < 0 && Math.abs(deltaX) > swipeThreshold) {
                activity.lowerVolume()
                lastX = x
                lastY = y
            }
        } else if (TouchAreaUtil.isInBrightnessArea(activity.applicationContext, e1.x)) {
            // Without WRITE_SETTINGS the gesture is consumed and permission is requested, with no
            // brightness change. Since Android 6 only the system's settings page grants it, and
            // it opens once for each drag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(activity)) {
                if (settingsAskedAt != e1.downTime) activity.startActivity(
                        Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.packageName)))
                settingsAskedAt = e1.downTime
                return true
            }
            // Before Android 6 the permission is asked for with the activity's OTHER_REQUESTCODE,
            // and this drag makes no brightness change.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_SETTINGS)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        activity,
                        arrayOf(Manifest.permission.WRITE_SETTINGS),
                        activity.OTHER_REQUESTCODE)
                return true
            }
            if (deltaX > 0 && deltaX > swipeThreshold) {
                BrightnessUtil().changeBrightness(activity, volumeStep)
                lastX = x
                lastY = y
            }
            if (deltaX < 0 && Math.abs(deltaX) > swipeThreshold) {
                BrightnessUtil().changeBrightness(activity, -volumeStep)
                lastX = x
                lastY = y
            }
        }

        // Any horizontal drag that gets here is reported as handled, in either area or in neither,
        // even when no step was taken.
        return true
    }

    override fun onShowPress(e: MotionEvent) {
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        // The area is judged from lastX and lastY, which onDown set for this tap.
        if (TouchAreaUtil.isInBrightnessArea(activity.applicationContext, lastX)) {
            // A tap in the brightness area toggles the channel list, and its selection is
            // refreshed each time the list is shown.
            if (activity.mainActivityUi.isChannelListShowing()) activity.mainActivityUi.hideChannelList()
            else {
                activity.mainActivityUi.showChannelList()
                activity.mainActivityUi.mChannelListMenu.refreshSelection()
            }
        } else if (TouchAreaUtil.isInSettingArea(activity.applicationContext, lastX, lastY)) {
            val dialogFragment = SettingDialogFragment()
            dialogFragment.show(activity.supportFragmentManager, activity.tag)
        } else {
            if (!activity.mainActivityUi.isSignalMenuShowing()) activity.mainActivityUi.showSignalMenu()
            else activity.mainActivityUi.hideSignalMenu()
        }
        return true
    }

}
