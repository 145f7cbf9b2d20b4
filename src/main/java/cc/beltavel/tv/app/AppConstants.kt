/*
 * Gathers shared string constants in one place: the server base and socket addresses, REST paths,
 * preference keys, and broadcast action and extra names. The two addresses are vars, so they can
 * be reassigned at runtime, while everything else is a fixed val.
 */
package cc.beltavel.tv.app

class AppConstants {
    /**
     * The companion is named PlayerConfig, so Kotlin reads these as AppConstants.x, and Java goes
     * through AppConstants.PlayerConfig getters because none of them are const.
     */
    companion object PlayerConfig{
        /** The callers' other name for these constants. */
        val accessor get() = this

        /**
         * These are vars rather than vals, so any code can replace them at runtime, and readers
         * see the current value.
         */
        var baseUrl = "http://203.0.113.1"
        var wsUrl = "http://203.0.113.1:9502"

        /**
         * The paths carry no host and each begins with a slash.
         */
        val channelPath = "/channel"
        val appAdPath = "/app-ad"
        val configPath = "/config"
        /**
         * Segments in braces are placeholders that the caller must fill before the path is used.
         */
        val versionPath = "/version/{appstore-name}/device-model/{device-model}/{version}"
        val pluginVersionPath = "/plugin-version"
        val sourcePackageVersionPath = "/source-package-version"
        val appInfoPath = "/app/{appid}"
        val checkUrlPath = "/check-url"

        /**
         * These keys name values kept in preferences; a non-empty value under exitQrCodeUriKey
         * switches the exit dialog into reward mode.
         */
        val splashAdNumberKey = "splash_ad_number"
        val exitImageUriKey = "exit_image_uri"
        val exitQrCodeUriKey = "exit_qr_code_uri"

        //常用的Key
        val broadcastPlayerBufferStateKey = "broadcast_player_buffer_state"
        val broadcastShowCornerAdKey = "broadcast_show_corner_ad"
        val broadcastPlayCornerAdKey = "broadcast_play_corner_ad"
        val broadcastAdNumberKey = "broadcast_ad_number"
        val broadcastEnableChannelNumKey = "broadcast_enable_channel_num"
        val broadcastChannelCurrentKey = "broadcast_channel_current"
        val broadcastChannelCurrentNumExtraKey = "broadcast_channel_current_num_extra"
        val broadcastChannelCurrentNameExtraKey = "broadcast_channel_current_name_extra"
        val broadcastChannelGroupExtraKey = "broadcast_channel_group_extra"
        val broadcastPlaySrcExtraKey = "broadcast_play_src_extra"
        val broadcastPlayerStateKey = "broadcast_player_state"
        val broadcastPlayerStateExtraKey = "broadcast_player_state_extra"

        val lastChannelNumberKey = "last_channel_number"
        val openChannelNumberKey = "open_channel_number"
        val isAutoStartKey = "is_auto_start"
        val videoDecodeTypeKey = "video_decode_type2"
        val toggleCodecTypeBroadcastKey = "toggle_codec_type_braodcast"
        val toggleScaleTypeBroadcastKey = "toggle_scale_type_broadcast"
        //广播key
        val broadcastQrRewardSuccessKey = "broadcast_qr_reward_success"
        /**
         * This key is read from SettingStore as the background image of the reward success view.
         */
        val exitQrRewardBgKey = "EXIT_QR_REWARD_BG"
        val contactUsImgKey = "CONTACT_US_IMG"
        val settingScaleTypeKey = "setting_scale_type"
    }
}
