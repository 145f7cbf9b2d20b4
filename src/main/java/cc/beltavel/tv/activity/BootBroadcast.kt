package cc.beltavel.tv.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.PreferenceStore
import cc.beltavel.tv.utils.LogUtils

/**
 * Opens the app when the box has started, if the settings' 开机启动 is on (on unless turned off,
 * as SettingDialogView shows it).
 */
class BootBroadcast : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        if (!PreferenceStore.SettingStore.getSetting(AppConstants.accessor.isAutoStartKey, true)) return
        LogUtils.log("BootBroadcast", "start SplashActivity")
        context.startActivity(Intent(context, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
