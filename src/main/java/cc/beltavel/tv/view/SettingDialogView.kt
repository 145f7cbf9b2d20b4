/*
 * Builds a vertical settings panel of four focusable rows for remote-control use: auto start,
 * decode mode, screen scale and version update. In each row, the arrows, left/right keys and
 * clicks change a value in PreferenceStore.SettingStore and update that row's value label. The
 * decode and scale rows also send a broadcast with no extras, so other code must reread the stored
 * setting. The update row starts a VersionUtil check, and ForceVersoin events arriving through
 * EventBus are answered on the main thread with a toast or a VersionCheckDialog. The view
 * registers with EventBus in its constructor and unregisters when detached from its window.
 */
package cc.beltavel.tv.view

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import cc.beltavel.tv.app.App
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.PreferenceStore
import cc.beltavel.tv.model.ForceVersoin
import android.content.Intent
import cc.beltavel.tv.sanzhibo.R
import cc.beltavel.tv.utils.LogUtils
import cc.beltavel.tv.utils.VersionUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.appcompat.v7._LinearLayoutCompat
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.opaque
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class SettingDialogView : _LinearLayoutCompat {
    /**
     * Log tag passed to LogUtils for every message from this view, including each key-down on the
     * scale row.
     */
    private val tag =  "SettingDialogView"
    /**
     * Created by checkUpdate on first use and reused afterwards. While it is still null, the
     * dialog's download buttons in onMessageEvent go through it with ?. and only dismiss the
     * dialog.
     */
    private var updateChecker:VersionUtil?=null

    /**
     * The constructor assigns these value labels while building the rows. The toggle methods and
     * listeners that write them only run after construction, so the lateinit fields are set by
     * then.
     */
    lateinit var autoStartTv: TextView
    lateinit var scaleTypeTv: TextView
    lateinit var codecTypeTv: TextView

    constructor (ctx: Context) : super(ctx) {
        // Registration happens once, here. onDetachedFromWindow unregisters, so a view that is
        // detached and attached again gets no further ForceVersoin events.
        EventBus.getDefault().register(this)

        orientation = VERTICAL
        gravity = Gravity.CENTER

        // Auto-start row. Like the other three rows, it is sized from the _480 and _70 dimens, is
        // focusable and shows focus through selector_setting_bg.
        linearLayout {
            isFocusable = true
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL

            setBackgroundResource(R.drawable.selector_setting_bg)

            setPadding(App.appHelper.dimenPx(R.dimen._30), 0, App.appHelper.dimenPx(R.dimen._30), 0)
            // Puts focus on this first row when the panel is built, so remote navigation starts at
            // auto start.
            requestFocusFromTouch()

            imageView(R.drawable.setting_auto_start).lparams {
                width = App.appHelper.dimenPx(R.dimen._30)
                height = App.appHelper.dimenPx(R.dimen._30)


            }


            textView {
                text = "开机启动"
                setTextColor(R.color.selector_setting_tv_color)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, App.appHelper.dimenPxFloat(R.dimen._28))
                textColor = 0xFFFFFF.opaque

            }.lparams {

                width = wrapContent
                height = wrapContent

                setMargins(App.appHelper.dimenPx(R.dimen._40),0,0,0)
            }

            imageView(R.drawable.setting_arrow_left).lparams{
                width = App.appHelper.dimenPx(R.dimen._30)
                height = App.appHelper.dimenPx(R.dimen._30)
                setMargins(App.appHelper.dimenPx(R.dimen._40),0,0,0)
            }.setOnClickListener {
                toggleAutoStart()
            }

            autoStartTv = textView {

                // With no stored value the setting counts as on (default true), the same default
                // toggleAutoStart reads, so label and preference start in step.
                text = if (PreferenceStore.SettingStore.getSetting(AppConstants.accessor.isAutoStartKey, true)) "开启" else "关闭"
                setTextSize(TypedValue.COMPLEX_UNIT_PX, App.appHelper.dimenPxFloat(R.dimen._28))
                textColor = 0xFFFFFF.opaque
                gravity = Gravity.CENTER
                }.lparams {
                width = App.appHelper.dimenPx(R.dimen._140)
                height = wrapContent
            }


            imageView(R.drawable.setting_arrow_right).lparams{
                width = App.appHelper.dimenPx(R.dimen._30)
                height = App.appHelper.dimenPx(R.dimen._30)
            }.setOnClickListener {  toggleAutoStart() }

            // Only ACTION_DOWN of left or right is consumed, and both toggle because the setting
            // has two values. Consuming them keeps focus in the row sideways; every other key
            // returns false, so up and down still move between rows.
            setOnKeyListener { view, keyCode, keyEvent ->
                if (keyEvent.action === KeyEvent.ACTION_DOWN) {

                    if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                        toggleAutoStart()
                        return@setOnKeyListener  true
                    }
                }

                return@setOnKeyListener   false
            }

            // Enter and DPAD_CENTER are not handled by the key listener. Because the row is
            // clickable, the framework's usual key handling turns them into this click.
            setOnClickListener {
                toggleAutoStart()
            }

        }.lparams(width = App.appHelper.dimenPx(R.dimen._480), height =  App.appHelper.dimenPx(R.dimen._70))


        linearLayout {
            isFocusable = true
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL

            setBackgroundResource(R.drawable.selector_setting_bg)
            setPadding(App.appHelper.dimenPx(R.dimen._30), 0, App.appHelper.dimenPx(R.dimen._30), 0)


            imageView(R.drawable.setting_decode).lparams{
                width = App.appHelper.dimenPx(R.dimen._30)
                height = App.appHelper.dimenPx(R.dimen._30)

            }


            textView {
                setTextColor(R.color.selector_setting_tv_color)
                text = "解码模式"
                setTextSize(TypedValue.COMPLEX_UNIT_PX, App.appHelper.dimenPxFloat(R.dimen._28))
                textColor = 0xFFFFFF.opaque

            }.lparams {

                width = wrapContent
                height = wrapContent

                setMargins(App.appHelper.dimenPx(R.dimen._40),0,0,0)
            }


            imageView(R.drawable.setting_arrow_left).lparams{
                width = App.appHelper.dimenPx(R.dimen._30)
                height = App.appHelper.dimenPx(R.dimen._30)
                setMargins(App.appHelper.dimenPx(R.dimen._40),0,0,0)
            }.setOnClickListener {
                toggleCodecType()
            }


            // A stored type of 0 shows the hardware label; any other value shows the software one.
            codecTypeTv = textView {

                text =
                    if (PreferenceStore.SettingStore.getSetting(AppConstants.accessor.videoDecodeTypeKey, 0) == (0)) "硬解" else "软解"
                setTextSize(TypedValue.COMPLEX_UNIT_PX, App.appHelper.dimenPxFloat(R.dimen._28))
                textColor = 0xFFFFFF.opaque
                gravity = Gravity.CENTER
            }.lparams {
                width = App.appHelper.dimenPx(R.dimen._140)
                height = wrapContent
            }




            imageView(R.drawable.setting_arrow_right).lparams{
                width = App.appHelper.dimenPx(R.dimen._30)
                height = App.appHelper.dimenPx(R.dimen._30)
            }.setOnClickListener { toggleCodecType() }

            // Same left/right handling as the auto-start row, switching between the two decode
            // types.
            setOnKeyListener { view, keyCode, keyEvent ->
                if (keyEvent.action === KeyEvent.ACTION_DOWN) {
                    if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                        toggleCodecType()
                        return@setOnKeyListener  true
                    }


                }

                return@setOnKeyListener  false
            }

            setOnClickListener {
                toggleCodecType()
            }
        }.lparams(width = App.appHelper.dimenPx(R.dimen._480), height =  App.appHelper.dimenPx(R.dimen._70))


        linearLayout {
            isFocusable = true
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL

            setBackgroundResource(R.drawable.selector_setting_bg)
            setPadding(App.appHelper.dimenPx(R.dimen._30), 0, App.appHelper.dimenPx(R.dimen._30), 0)

            // Labels indexed by the stored scale type, with valid indices 0 to 4. The stored value
            // must be in that range, or sourceTxts[index] for the label below throws.
            val sourceTxts = arrayOf("16 : 9", "比例拉伸", "全屏拉伸", "自适应 ", "4 : 3")
            // current scale type index, shared by the arrow and key handlers below
            var index = PreferenceStore.SettingStore.getSetting(AppConstants.accessor.settingScaleTypeKey, 0)

            imageView(R.drawable.setting_video_scale).lparams{
                width = App.appHelper.dimenPx(R.dimen._30)
                height = App.appHelper.dimenPx(R.dimen._30)
            }


             textView {
                setTextColor(R.color.selector_setting_tv_color)
                text = "屏幕拉伸"
                setTextSize(TypedValue.COMPLEX_UNIT_PX, App.appHelper.dimenPxFloat(R.dimen._28))
                textColor = 0xFFFFFF.opaque

            }.lparams {

                width = wrapContent
                height = wrapContent

                setMargins(App.appHelper.dimenPx(R.dimen._40),0,0,0)
            }




            imageView(R.drawable.setting_arrow_left).lparams{
                width = App.appHelper.dimenPx(R.dimen._30)
                height = App.appHelper.dimenPx(R.dimen._30)
                setMargins(App.appHelper.dimenPx(R.dimen._40),0,0,0)
            }.setOnClickListener {
                // Steps back with wrap-around, so 0 goes to 4 (size - 1). The index is stored
                // before notifyScaleType, so broadcast receivers read the new value.
                index = if (index - 1 < 0) sourceTxts.size - 1 else index - 1
                PreferenceStore.SettingStore.setSetting(AppConstants.accessor.settingScaleTypeKey, index)
                scaleTypeTv.text = sourceTxts[index]
                notifyScaleType()
            }

            scaleTypeTv = textView {

                text = sourceTxts[index]
                setTextSize(TypedValue.COMPLEX_UNIT_PX, App.appHelper.dimenPxFloat(R.dimen._28))
                textColor = 0xFFFFFF.opaque
                gravity = Gravity.CENTER
            }.lparams {
                width = App.appHelper.dimenPx(R.dimen._140)
                height = wrapContent
            }



            imageView(R.drawable.setting_arrow_right).lparams{
                width = App.appHelper.dimenPx(R.dimen._30)
                height = App.appHelper.dimenPx(R.dimen._30)
            }.setOnClickListener {
                // Steps forward with wrap-around, e.g. 4 becomes (4 + 1) % 5 = 0.
                index = (index + 1) % sourceTxts.size
                PreferenceStore.SettingStore.setSetting(AppConstants.accessor.settingScaleTypeKey, index)
                scaleTypeTv.text = sourceTxts[index]
                notifyScaleType()
            }


            // This row has no click listener, so Enter and DPAD_CENTER are handled here and
            // advance like the right key, while left steps back. Each branch repeats the arrow
            // handlers' order: store, relabel, broadcast.
            setOnKeyListener { view, keyCode, keyEvent ->
                if (keyEvent.action === KeyEvent.ACTION_DOWN) {
                    // Logs the index before any change, on every key-down, including keys that are
                    // not handled.
                    LogUtils.log(this@SettingDialogView.tag,"sourceCycle :$index")

                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                        index = (index + 1) % sourceTxts.size
                        PreferenceStore.SettingStore.setSetting(AppConstants.accessor.settingScaleTypeKey, index)
                        scaleTypeTv.text = sourceTxts[index]
                        notifyScaleType()
                        return@setOnKeyListener true
                    }

                    if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                        index = if (index - 1 < 0) sourceTxts.size - 1 else index - 1
                        PreferenceStore.SettingStore.setSetting(AppConstants.accessor.settingScaleTypeKey, index)
                        scaleTypeTv.text = sourceTxts[index]
                        notifyScaleType()
                        return@setOnKeyListener true
                    }

                }
                return@setOnKeyListener  false
            }
        }.lparams(width =  App.appHelper.dimenPx(R.dimen._480), height =  App.appHelper.dimenPx(R.dimen._70))


        // Update row: it has no arrows or value label. Left, right and click all start an update
        // check.
        linearLayout {
            isFocusable = true
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL

            setBackgroundResource(R.drawable.selector_setting_bg)
            setPadding(App.appHelper.dimenPx(R.dimen._30), 0, App.appHelper.dimenPx(R.dimen._30), 0)

            imageView(R.drawable.setting_update).lparams{
                width = App.appHelper.dimenPx(R.dimen._30)
                height = App.appHelper.dimenPx(R.dimen._30)
            }

            textView {
                text = "版本更新"
                setTextColor(R.color.selector_setting_tv_color)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, App.appHelper.dimenPxFloat(R.dimen._28))
                textColor = 0xFFFFFF.opaque

            }.lparams {

                width = wrapContent
                height = wrapContent

                setMargins(App.appHelper.dimenPx(R.dimen._40),0,0,0)
            }

            setOnKeyListener { view, keyCode, keyEvent ->
                if (keyEvent.action === KeyEvent.ACTION_DOWN) {

                    if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                       checkUpdate()
                        return@setOnKeyListener  true
                    }


                }

                return@setOnKeyListener  false
            }


            setOnClickListener {
               checkUpdate()
            }
        }.lparams(width = App.appHelper.dimenPx(R.dimen._480), height =  App.appHelper.dimenPx(R.dimen._70))

    }

    /** The listener classes' names for these members. */
    internal val TAG get() = tag
    /**
     * TAG and logTag both return tag. The call* wrappers run the private methods unchanged, with
     * the same preference writes and broadcasts.
     */
    internal val logTag get() = tag
    internal fun callToggleCodecType() = toggleCodecType()
    internal fun callToggleAutoStart() = toggleAutoStart()
    internal fun callNotifyScaleType() = notifyScaleType()
    internal fun callCheckUpdate() = checkUpdate()
    internal fun getUpdateChecker() = updateChecker

    /**
     * Stores the negation of the stored value (true when unset), then flips the label by its
     * current text instead of rereading the store. The two stay in step because the constructor
     * set the label from the same key and default. Example: unset, so it reads true and stores
     * false, and the label goes from 开启 to 关闭.
     */
    private fun toggleAutoStart() {

        PreferenceStore.SettingStore.setSetting(AppConstants.accessor.isAutoStartKey, !PreferenceStore.SettingStore.getSetting(AppConstants.accessor.isAutoStartKey, true))


        if (autoStartTv.text == "开启") {
            autoStartTv.text = "关闭"
        } else {
            autoStartTv.text = "开启"
        }
    }

    /**
     * Tells MainActivity that the scale type changed (notifyCodecChanged does the same for decoding).
     */
    private fun notifyScaleType() {
        LogUtils.log(tag,"notifyScaleType")
        // The intent carries only the action and no extras, so receivers must read the scale type
        // from the preference store themselves.
        context.sendBroadcast(Intent(AppConstants.toggleScaleTypeBroadcastKey))
    }

    /**
     * Swaps 0 and 1. Any other stored value is left unchanged, shown with the software label,
     * written back as is and still broadcast.
     */
    private fun toggleCodecType() {
        var type = PreferenceStore.SettingStore.getSetting(AppConstants.accessor.videoDecodeTypeKey, 0)

        if(type == 1){
            type = 0
        }else if(type == 0){
            type = 1
        }

        if (type == 0) {
            codecTypeTv.text = "硬解"
        } else {
            codecTypeTv.text = "软解"
        }

        PreferenceStore.SettingStore.setSetting(AppConstants.accessor.videoDecodeTypeKey,  type)
        notifyCodecChanged()
    }

    private fun notifyCodecChanged() {
        // Like notifyScaleType, sends only the action, so listeners read the type that
        // toggleCodecType stored just before this call.
        context.sendBroadcast(Intent(AppConstants.toggleCodecTypeBroadcastKey))
    }

    private fun checkUpdate(){
        // One VersionUtil per view; each later activation of the update row reuses it.
        if(updateChecker == null) {
            updateChecker = VersionUtil()
        }

        updateChecker?.checkUpdate()
    }


    /**
     * EventBus delivers this on the main thread, so the Toast and dialog are created on the UI
     * thread. A null latest_version means there is no newer version, and only a toast is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ForceVersoin) {
        LogUtils.log(tag,"onMessageEvent ForceVersoin")

        if(event.latest_version == null){
            Toast.makeText(getContext(),"已是最新版本～",Toast.LENGTH_SHORT).show()
        }else{
            val mVersionCheckDialog = VersionCheckDialog()

            val force = event.force
            // Kept in a local for the click lambdas below. They read download_uri with ?., so if
            // it were null, downloadApk would get null.
            val latest_version = event.latest_version
            mVersionCheckDialog.show(getContext(), event.latest_version)

            // With force == 1 the cancel button is relabelled and also downloads, so both buttons
            // start the download. Any other value leaves cancel as a plain dismiss. The buttons
            // are read after show() and asserted non-null with !!, which throws if they are still
            // null.
            if (force == 1) {
                mVersionCheckDialog.cancelButton!!.setText("或者升级")
                mVersionCheckDialog.cancelButton!!.setOnClickListener {
                    updateChecker?.downloadApk(getContext(), latest_version?.download_uri)
                    mVersionCheckDialog.dismiss()
                }
            } else {

                mVersionCheckDialog.cancelButton!!.setOnClickListener { mVersionCheckDialog.dismiss() }
            }

            // Shared by both branches: downloads through updateChecker, then dismisses the dialog.
            mVersionCheckDialog.updateButton!!.setOnClickListener {
                updateChecker?.downloadApk(getContext(), latest_version?.download_uri)
                mVersionCheckDialog.dismiss()
            }

        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        LogUtils.log(tag,"onDetachedFromWindow")
        // Pairs with the register call in the constructor, so a removed view stops receiving
        // ForceVersoin events.
        EventBus.getDefault().unregister(this)
    }


}
