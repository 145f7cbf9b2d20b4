/*
 * Resumes the splash activity's launch by calling continueLaunch when finishSplash runs.
 */
package cc.beltavel.tv.activity

class SplashTimeoutAction(private val activity: SplashActivity) {
    fun finishSplash() {
        activity.continueLaunch()
    }
}
