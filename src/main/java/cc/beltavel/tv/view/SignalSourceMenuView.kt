/*
 * Builds a bottom overlay for a TV channel showing its name, its signal source as "current/total",
 * and a row of key hints. setChannel stores the channel and fills the texts. The source text view
 * is focusable and carries a SignalSourceKeyListener, which reads channel back from this view to
 * post source changes and then calls refreshSignalText. requestSignalFocus must put focus on that
 * text view before left and right presses reach the listener.
 */
package cc.beltavel.tv.view

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import cc.beltavel.tv.app.App
import cc.beltavel.tv.model.Channel
import cc.beltavel.tv.sanzhibo.R
import cc.beltavel.tv.utils.LogUtils

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.opaque
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * Extends Anko's _LinearLayout so the init block can build child views with the DSL directly
 * inside this layout.
 */
class SignalSourceMenuView(context: Context) : _LinearLayout(context) {
    /**
     * Null until setChannel is called. It is internal so the key listener can read the source list
     * and position.
     */
    internal var channel: Channel? = null
    val logTag = "SignalSourceMenu"
    /**
     * Both lateinit views are assigned in init, which runs in the constructor, so they are set
     * before any public method can be called.
     */
    private lateinit var channelNameTv: TextView
    private lateinit var signalTv: TextView


    fun setChannel(channel: Channel) {
        this.channel = channel
        this.channelNameTv.text = channel.name
        refreshSignalText()
    }

    /**
     * Shows the zero-based position as one-based. For example, pos 0 with 3 sources gives "1/3".
     * It does nothing while no channel is set.
     */
    fun refreshSignalText() {
        this.channel?.let {
            this.signalTv.text = "${it.currentSourcePos + 1}/${it.sources.size}"
        }
    }

    /**
     * The key listener hangs on signalTv, so source switching with the D-pad works only while this
     * view holds focus.
     */
    fun requestSignalFocus() {
        signalTv.requestFocus()
        LogUtils.d(logTag, "getFocus")
    }

    /**
     * Layout is one vertical block: a row with the channel name and source counter, then a row of
     * icon-and-label hints.
     */
    init {

        linearLayout {
            orientation = LinearLayout.VERTICAL
            backgroundColor = 0x4D000622.opaque
            setPadding(
                    App.appHelper.dimenPx(R.dimen._90),
                    App.appHelper.dimenPx(R.dimen._40),
                    0,
                    App.appHelper.dimenPx(R.dimen._35)
            )

            linearLayout {
                gravity = Gravity.CENTER_VERTICAL
                // The literal text is a placeholder until setChannel writes the real channel name.
                channelNameTv = textView {


                    text = "频道名称"
                    textColor = 0xFFFFFF.opaque
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, App.appHelper.dimenTextSize(R.dimen._48).toFloat())

                }

                textView {
                    text = "源 "
                    textColor = 0xFFFFFF.opaque
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, App.appHelper.dimenTextSize(R.dimen._48).toFloat())
                }.lparams {
                    leftMargin = App.appHelper.dimenPx(R.dimen._90)
                }

                // Focusable so it can receive key events. "1/1" shows until refreshSignalText runs
                // with a channel.
                signalTv = textView {
                    isFocusable = true
                    text = "1/1"
                    textColor = 0xFFFFFF.opaque
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, App.appHelper.dimenTextSize(R.dimen._48).toFloat())

                }
            }

            // The hint icons are disabled, so they act as static pictures next to their labels.
            linearLayout {
                gravity = Gravity.CENTER_VERTICAL
                imageView {
                    imageResource = R.drawable.ok
                    isEnabled = false
                }

                textView {
                    text = "键显示频道列表"
                    textColor = 0xAAAAAA.opaque
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, App.appHelper.dimenTextSize(R.dimen._30).toFloat())
                }.lparams {
                    leftMargin = App.appHelper.dimenPx(R.dimen._10)
                }
                imageView {
                    imageResource = R.drawable.signal
                    isEnabled = false
                }.lparams {
                    leftMargin = App.appHelper.dimenPx(R.dimen._90)
                }
                textView {
                    text = "切源"
                    textColor = 0xAAAAAA.opaque
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, App.appHelper.dimenTextSize(R.dimen._30).toFloat())
                }.lparams {
                    leftMargin = App.appHelper.dimenPx(R.dimen._10)
                }
                imageView {
                    imageResource = R.drawable.menu
                    isEnabled = false
                }.lparams {
                    leftMargin = App.appHelper.dimenPx(R.dimen._90)
                }
                textView {
                    text = "更多功能"
                    textColor = 0xAAAAAA.opaque
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, App.appHelper.dimenTextSize(R.dimen._30).toFloat())
                }.lparams {
                    leftMargin = App.appHelper.dimenPx(R.dimen._10)
                }
            }.lparams {
                topMargin = App.appHelper.dimenPx(R.dimen._30)

            }

            // The qualified this@SignalSourceMenuView is needed because a plain this inside the
            // DSL block is the inner LinearLayout, not this view.
            signalTv.setOnKeyListener(SignalSourceKeyListener(this@SignalSourceMenuView))
        }.lparams(width = matchParent, height = wrapContent) {
            leftMargin = App.appHelper.dimenPx(R.dimen._100)
            rightMargin = App.appHelper.dimenPx(R.dimen._100)

        }


    }


}
