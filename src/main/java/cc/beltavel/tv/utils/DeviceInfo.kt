/*
 * Supplies a device ID and brand that are read from the system once and then kept in
 * PreferenceStore.SettingStore, so later calls return the stored values.
 */
package cc.beltavel.tv.utils

import android.content.Context
import android.os.Build
import android.provider.Settings
import cc.beltavel.tv.app.PreferenceStore

object DeviceInfo {
    val instance get() = this

    /**
     * 获取设备ID
     */
    fun getDeviceId(context: Context): String {
        //获取存储的设备ID
        var deviceId = PreferenceStore.SettingStore.get("device_id", "")
        // An empty stored value counts as missing, so ANDROID_ID is read and saved.
        if (deviceId == null || deviceId.isEmpty()) {
            //使用Android默认ID
            deviceId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            //保存设备ID
            PreferenceStore.SettingStore.put("device_id", deviceId)
        }
        // The result is read back from the store rather than taken from the local variable.
        return PreferenceStore.SettingStore.get("device_id", "")
    }

    val deviceBrand: String
        get() {
            //获取存储的品牌信息
            var deviceBrand = PreferenceStore.SettingStore.get("device_brand", "")
            if (deviceBrand == null || deviceBrand.isEmpty()) {
                //使用系统默认的品牌信息
                deviceBrand = Build.BRAND
                //保存品牌信息
                PreferenceStore.SettingStore.put("device_brand", deviceBrand)
                // Unlike getDeviceId, this returns the freshly read Build.BRAND directly instead
                // of reading it back.
                return deviceBrand
            }
            return PreferenceStore.SettingStore.get("device_brand", "")
        }
}
