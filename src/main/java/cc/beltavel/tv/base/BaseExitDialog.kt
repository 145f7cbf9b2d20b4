/*
 * Shows an exit screen whose views a subclass binds, in one of two modes picked from the stored QR
 * uri. With no QR uri, it shows a plain exit image. Otherwise it enters reward mode: it registers
 * a broadcast receiver, opens a WebSocketUtil connection, and loads the QR image with the device
 * id filled in, plus a background for the success view. Pressing exit finishes right away once
 * that success view is showing; otherwise it first plays a shrink animation. finishActivity
 * releases the connection and receiver before finishing the hosting Activity.
 */
package cc.beltavel.tv.base

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cc.beltavel.tv.ImageLoader
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.PreferenceStore
import cc.beltavel.tv.sanzhibo.R
import cc.beltavel.tv.utils.DeviceInfo
import cc.beltavel.tv.utils.LogUtils
import cc.beltavel.tv.utils.WebSocketUtil
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import org.jetbrains.anko._FrameLayout

/**
 * The context must be an Activity, because finishActivity casts it to one.
 */
abstract class BaseExitDialog(context: Context) : _FrameLayout(context) {

    protected lateinit var titleTv: TextView
    lateinit var menuTv: TextView
    protected lateinit var exitTv: TextView
    protected lateinit var exitImg: ImageView
    protected lateinit var qrCodeImg: ImageView
    protected lateinit var rewardLayout: LinearLayout
    protected lateinit var exitLayout: LinearLayout
    protected lateinit var rewardSuccessLayout: RelativeLayout

    private val logTag = "ExitDialogView"
    private var rewardTimer: WebSocketUtil? = null
    private var rewardReceiver: RewardBroadcast? = null

    init {
        // bindViews runs from the base init, before the subclass's own property initializers, so
        // it must not rely on them. It must assign every lateinit view, because setupExitView
        // reads them next.
        bindViews()
        setupExitView()

        exitTv.setOnClickListener { v ->
            if (rewardSuccessLayout.visibility == View.VISIBLE) {
                this@BaseExitDialog.finishActivity()
                return@setOnClickListener
            }
            this@BaseExitDialog.playExitAnimation()
        }
    }

    protected abstract fun bindViews()

    protected fun setupExitView() {
        // Both views are reset before the mode is chosen, so exactly one of them ends up visible.
        exitImg.visibility = View.VISIBLE
        rewardLayout.visibility = View.GONE
        // A missing or empty QR uri selects plain image mode, which creates no timer and no
        // receiver.
        if (PreferenceStore.SettingStore.getString(AppConstants.exitQrCodeUriKey, "").isNullOrEmpty()){
            showExitImage()
        }else{
            showRewardView()
        }
    }

    private fun showRewardView(){
        exitImg.visibility = View.GONE
        rewardLayout.visibility = View.VISIBLE
        // Reward mode is the only place these two are created, and releaseRewardTimer relies on
        // them being non-null to know there is something to release.
        rewardTimer = WebSocketUtil()
        rewardReceiver = RewardBroadcast()
        LogUtils.log(logTag, "registerReceiver")
        // This registration stays until releaseRewardTimer unregisters it, so every path that
        // closes the dialog must go through that method.
        context.registerReceiver(rewardReceiver, IntentFilter(AppConstants.broadcastQrRewardSuccessKey))
        rewardTimer!!.connect(context)
        val uri = PreferenceStore.SettingStore.getString(AppConstants.exitQrCodeUriKey, "")
        val bgUri = PreferenceStore.SettingStore.getString(AppConstants.exitQrRewardBgKey, "")
        // Both uris must be present; if the background uri is empty, neither image loads, even
        // though the reward layout is already visible.
        if (!uri.isNullOrEmpty() && !bgUri.isNullOrEmpty()){
            // The {deviceId} placeholder is replaced with this device's id, and the same
            // default_exit drawable is passed to both options.
            ImageLoader.with(context).load(uri.replace("{deviceId}", DeviceInfo.instance.getDeviceId(context))).applyIntOption(R.drawable.default_exit).applyIntOptionAlt(R.drawable.default_exit).into(qrCodeImg)
            // Only onResourceReady acts here, setting the loaded drawable as the success layout's
            // background; the other callbacks do nothing.
            ImageLoader.with(context).load(bgUri).into(object : Target<Drawable>{
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    rewardSuccessLayout.background = resource
                }

                override fun getSize(cb: SizeReadyCallback) {
                    // Reporting SIZE_ORIGINAL tells Glide to load at full size without waiting for
                    // a layout pass.
                    cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                }

                override fun removeCallback(cb: SizeReadyCallback) {
                }

                override fun getRequest(): Request? {
                    return null
                }

                override fun setRequest(request: Request?) {
                }

                override fun onStart() {
                }

                override fun onStop() {
                }

                override fun onDestroy() {
                }

                override fun onLoadStarted(placeholder: Drawable?) {
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
        }
    }

    private fun showExitImage(){
        val uri = PreferenceStore.SettingStore.getString(AppConstants.exitImageUriKey, "")
        // With no stored uri, exitImg keeps whatever image its layout gave it.
        if (!uri.isNullOrEmpty()){
            ImageLoader.with(context).load(uri).applyIntOption(R.drawable.default_exit).applyIntOptionAlt(R.drawable.default_exit).into(exitImg)
        }
    }

    /**
     * In plain-image mode both fields are null and nothing is released.
     * Both are cleared once released, so a second call (the fragment's onDestroyView after
     * finishActivity) does nothing.
     */
    fun releaseRewardTimer() {
        if (null != rewardTimer) {
            rewardTimer?.disconnect()
            rewardTimer = null
        }
        if (null != rewardReceiver) {
            context.unregisterReceiver(rewardReceiver)
            rewardReceiver = null
        }
    }

    fun finishActivity() {
        // Released before finishing, so the connection and receiver do not outlive the Activity.
        releaseRewardTimer()
        (context as Activity).finish()
    }

    fun playExitAnimation() {
        // Shrinks the width from full to zero while keeping the height, pivoting on the parent's
        // center, over 500 ms.
        val scaleAnimation = ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f)
        scaleAnimation.duration = 500
        startAnimation(scaleAnimation)
        scaleAnimation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // The Activity finishes only after the shrink completes.
                this@BaseExitDialog.finishActivity()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
    }

    // Shows the reward success view once the QR reward broadcast arrives
    inner class RewardBroadcast : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any broadcast with the reward action shows the success view, and from then on a
            // press of exit finishes immediately.
            rewardSuccessLayout.visibility = View.VISIBLE
        }
    }
}
