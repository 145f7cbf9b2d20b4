/*
 * Logs and calls the activity's changeSignalSource. PlayerInfoListener schedules it when buffering
 * starts and cancels it when playback resumes.
 */
package cc.beltavel.tv.activity

import cc.beltavel.tv.utils.LogUtils

import cc.beltavel.tv.utils.LogUtil

class PlayNextRunnable(val activity: MainActivity) : Runnable {
    override fun run() {
        LogUtils.d(activity.tag, "PlayNextRunnable")
        activity.changeSignalSource()
    }

}
