/*
 * Builds and shows the rice screens' modal dialogs: loading, claim failure and success, exchange
 * success, sharing, renaming and harvest progress. Each function inflates its own layout into a
 * Dialog with the radiusDialog style, wires click handlers that call a listener, start an activity
 * or share, and then dismisses the dialog. Only the loading and harvest dialogs are returned,
 * because the caller has to close them later. The only shared state is WINDOW_WIDTH, a cached
 * screen width that getWindowWidth keeps and the bottom share sheet uses for its width.
 */
package com.evnevan.superfarm.rice.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.evnevan.core.utils.Preference
import com.evnevan.superfarm.R
import com.evnevan.superfarm.rice.activity.RiceExchangeChooseActivity
import com.evnevan.superfarm.rice.activity.RiceHomeActivity
import com.evnevan.superfarm.rice.activity.RiceShareFriendActivity
import com.evnevan.superfarm.rice.consts.PrefConsts
import com.evnevan.superfarm.rice.interf.NameUpdateListener
import com.evnevan.superfarm.rice.interf.ReworkListener
import com.evnevan.superfarm.rice.manage.WeiXinShareManager
import com.evnevan.superfarm.rice.model.RiceHarvestModel
import com.evnevan.superfarm.rice.model.RiceHomeModel
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

/**
 * All members sit in the companion object, so callers use DialogUtils.showXxx(...) directly and
 * never create an instance.
 */
class DialogUtils {
    companion object {

        /**
         * Screen width cache for getWindowWidth. Any value below 450, including the starting 0,
         * counts as not yet cached.
         */
        var WINDOW_WIDTH = 0

        /**
         * Shows the dialog right away and returns it so the caller can dismiss it. Cancelable is
         * left unchanged, so only touches outside are blocked.
         */
        fun showLoadingDialog(activity: Context?): Dialog {
            val dialog = Dialog(activity, R.style.radiusDialog)
            val view = View.inflate(activity, R.layout.layout_dialog_loading, null)
            // Every dialog here adds its view with MATCH_PARENT width and WRAP_CONTENT height, so
            // the content fills the dialog's width and is as tall as the layout.
            dialog.addContentView(view, ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT))
            dialog.show()
            dialog.setCanceledOnTouchOutside(false)
            return dialog
        }

        //显示领取失败dialog
        fun showAcceptFailDialog(mContext: Context, listener: ReworkListener, errorCode: String) {
            val dialog = Dialog(mContext, R.style.radiusDialog)
            val view = View.inflate(mContext, R.layout.layout_dialog_accept_fail, null)
            val tvButton = view.findViewById<TextView>(R.id.tv_rework_button)
            val tvContent = view.findViewById<TextView>(R.id.tv_fail_rework_content)
            // TextUtils.equals also accepts null. Only the exact code "9999" swaps in
            // string_rework. Any other code keeps the text set in the layout.
            if (TextUtils.equals(errorCode, "9999")) {
                tvContent.text = mContext.getString(R.string.string_rework)
            }
            dialog.addContentView(view, ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT))
            val window = dialog.window
            // dialog.window can be null, so the popup animation is applied only when a window
            // exists. The same guard appears in each dialog below.
            if (window != null) {
                window.setWindowAnimations(R.style.popup_animation)
            }
            val ivLightShow = view.findViewById<ImageView>(R.id.iv_light_show)
            // Uses the same light animation call as the success dialog, here on the failure
            // layout's light image.
            AnimationUtils.setHarvestSuccessAnimate(ivLightShow)
            // The listener runs before the dismiss, so the rework request starts even though the
            // dialog is closing.
            tvButton.setOnClickListener {
                //领回
                listener.rework()
                dialog.dismiss()
            }
            view.findViewById<View>(R.id.iv_close).setOnClickListener { dialog.dismiss() }
            dialog.show()
        }

        //显示领取成功dialog
        fun showAcceptSuccessDialog(mContext: Context, riceExchangeModel: RiceHarvestModel.ExchangeModel, fieldId: String) {
            val dialog = Dialog(mContext, R.style.radiusDialog)
            val view = View.inflate(mContext, R.layout.layout_dialog_accept_success, null)
            dialog.addContentView(view, ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT))
            val window = dialog.window
            if (window != null) {
                window.setWindowAnimations(R.style.popup_animation)
            }
            val tvTitle = view.findViewById<TextView>(R.id.tv_succes_conent)
            tvTitle.text = mContext.getString(R.string.string_harvest_title)
            val ivShowLight = view.findViewById<ImageView>(R.id.iv_light_show_success)
            AnimationUtils.setHarvestSuccessAnimate(ivShowLight)
            // The exchange button passes fieldId and the harvest's exchange model on to the
            // exchange choice screen, then closes this dialog.
            view.findViewById<View>(R.id.tv_exchange_button).setOnClickListener {
                RiceExchangeChooseActivity.startRiceExchangeChoose(mContext,fieldId, riceExchangeModel)
                dialog.dismiss()
            }
            view.findViewById<View>(R.id.iv_close_dialog).setOnClickListener { dialog.dismiss() }
            dialog.show()
        }

        //提示兑换成功
        fun showExchangeSuccessDialog(mContext: Context, changeNumber: String, isCoupon: Boolean) {
            val dialog = Dialog(mContext, R.style.radiusDialog)
            val view = View.inflate(mContext, R.layout.layout_dialog_exchange_sucess, null)
            dialog.addContentView(view, ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT))
            val window = dialog.window
            if (window != null) {
                window.setWindowAnimations(R.style.popup_animation)
            }
            // The dialog can't be cancelled by the back key or by touching outside. Confirm and
            // close are the only ways out, and both go to the rice home screen.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            val tvSuccess = view.findViewById<TextView>(R.id.tv_exchange_success)
            // isCoupon picks the coupon template or the rice template. changeNumber fills that
            // template's format placeholder, and the result goes to HtmlUtils.fromHtml so it is
            // rendered as markup.
            if (isCoupon) {
                val sucessFull = String.format(mContext.getString(R.string.string_coupon_success), changeNumber)
                HtmlUtils.fromHtml(tvSuccess, sucessFull)
            } else {
                val sucessFull = String.format(mContext.getString(R.string.string_rice_exchange_success), changeNumber)
                HtmlUtils.fromHtml(tvSuccess, sucessFull)
            }
            view.findViewById<View>(R.id.tv_confirm).setOnClickListener {
                // The delegated local is read inside the click handler, so the stored user id is
                // looked up when the button is pressed, not when the dialog is built.
                val myUserId: String  by Preference(PrefConsts.MIME_USER_ID, "")
                //点击确定跳到个人大米首页
                RiceHomeActivity.startRiceHomeTop(mContext, myUserId)
                dialog.dismiss()
            }
            // The close icon does the same thing as the confirm button: it opens the user's rice
            // home screen and dismisses.
            view.findViewById<View>(R.id.iv_close_confirm).setOnClickListener {
                val myUserId: String   by Preference(PrefConsts.MIME_USER_ID, "")
                RiceHomeActivity.startRiceHomeTop(mContext, myUserId)
                dialog.dismiss()
            }
            dialog.show()
        }

        //显示兑换成功
        fun showExchangeCouponSuccessDialog(mContext: Context) {
            val dialog = Dialog(mContext, R.style.radiusDialog)
            val view = View.inflate(mContext, R.layout.layout_dialog_exchange_sucess, null)
            dialog.addContentView(view, ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT))
            val window = dialog.window
            if (window != null) {
                window.setWindowAnimations(R.style.popup_animation)
            }
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            val tvSuccess = view.findViewById<TextView>(R.id.tv_exchange_success)
            // Set as plain text, with no HTML rendering, unlike the formatted variant above.
            tvSuccess.text = "恭喜您成功兑换代金券"
            view.findViewById<View>(R.id.tv_confirm).setOnClickListener {
                val myUserId: String  by Preference(PrefConsts.MIME_USER_ID, "")
                //点击确定跳到个人大米首页
                RiceHomeActivity.startRiceHomeTop(mContext, myUserId)
                dialog.dismiss()
            }
            view.findViewById<View>(R.id.iv_close_confirm).setOnClickListener {
                val myUserId: String   by Preference(PrefConsts.MIME_USER_ID, "")
                RiceHomeActivity.startRiceHomeTop(mContext, myUserId)
                dialog.dismiss()
            }
            dialog.show()
        }

        //展示分享
        fun showHomeShareDialog(mContext: Context, userInfo: RiceHomeModel.RiceModel) {
            val dialog = Dialog(mContext, R.style.radiusDialog)
            val view = View.inflate(mContext, R.layout.layout_dialog_home_share, null)
            dialog.addContentView(view, ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT))
            val window = dialog.window
            if (window != null) {
                window.setWindowAnimations(R.style.popup_animation)
            }
            val tvShare = view.findViewById<TextView>(R.id.tv_share_now) ///立刻分享
            val ivClose = view.findViewById<ImageView>(R.id.iv_close_share) //关闭dialog
            // Starts the friend share screen with the given user info and then dismisses. Nothing
            // is sent from the dialog itself.
            tvShare.setOnClickListener {
                RiceShareFriendActivity.startRiceShareFriend(mContext, userInfo)
                dialog.dismiss()
            }
            ivClose.setOnClickListener { dialog.dismiss() }
            dialog.show()
        }

        //修改大米首页名字
        fun updateFieldName(mContext: Context, nameListener: NameUpdateListener) {
            val dialog = Dialog(mContext, R.style.radiusDialog)
            val view = View.inflate(mContext, R.layout.layout_dialog_update_name, null)
            dialog.addContentView(view, ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT))
            val window = dialog.window
            if (window != null) {
                window.setWindowAnimations(R.style.popup_animation)
            }
            // The EditText is looked up and read only when confirm is tapped, so its current
            // contents are used.
            view.findViewById<View>(R.id.tv_confirm_update).setOnClickListener {
                val etName = view.findViewById<EditText>(R.id.et_new_name)
                val newName = etName.text.toString().trim()
                // Input is trimmed first, so "   " becomes empty. An empty name shows a toast and
                // leaves the dialog open. A valid name goes to the listener and closes it.
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils.show("请输入新名称")
                } else {
                    nameListener.updateName(newName)
                    dialog.dismiss()
                }
            }
            view.findViewById<View>(R.id.iv_dialog_close).setOnClickListener{dialog.dismiss()}
            dialog.show()
        }

        //收获进度条
        fun showHarvestDialog(mContext: Context): Dialog {
            val dialog = Dialog(mContext, R.style.radiusDialog)
            val view = View.inflate(mContext, R.layout.layout_dialog_reap, null)
            dialog.addContentView(view, ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT))
            val reapLayout = view.findViewById<RelativeLayout>(R.id.rl_harvest_person)
            // The rl_harvest_person background must be an AnimationDrawable, such as an
            // animation-list. Any other drawable makes this cast throw.
            val reapAnimation = reapLayout.background as AnimationDrawable
            reapAnimation.start()
            // Neither back nor an outside touch can close this dialog. The caller has to dismiss
            // the returned instance when the harvest finishes.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
            return dialog
        }

        //分享弹框
        fun showShareDialog(activity: Activity?, mRiceHomeModel: RiceHomeModel ) {
            val dialog = Dialog(activity, R.style.radiusDialog)
            val view = View.inflate(activity, R.layout.layout_share_dialog, null)
            // Unlike the other dialogs, this one uses setContentView, which replaces the dialog's
            // content instead of adding to it.
            dialog.setContentView(view, ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT))
            val window = dialog.window
            if (window != null) {
                window.setWindowAnimations(R.style.popup_animation)
                // The sheet sits at the bottom of the screen. Its width is 90% of the width from
                // getWindowWidth. For example, 1080 gives (1080 * 0.9).toInt() = 972, and the
                // null-activity fallback of 450 gives 405.
                window.setGravity(Gravity.BOTTOM)
                val layoutParams = window.attributes
                // 设置宽度为屏幕宽度的90%
                layoutParams.width = (getWindowWidth(activity) * 0.9).toInt()
                window.attributes = layoutParams
            }
            // The logo bitmap is decoded once, when the dialog is built, and both share buttons
            // pass the same bitmap along with the page title, url and content.
            val resource = BitmapFactory.decodeResource(activity?.resources, R.drawable.icon_logo)
            val tvShareWX = view.findViewById<TextView>(R.id.tv_share_weixin)
            tvShareWX.setOnClickListener {
                // WXSceneSession sends the web page to a chat. The next button uses
                // WXSceneTimeline to post it to the timeline instead. The two buttons differ only
                // in this scene value.
                WeiXinShareManager.shareWeiXinWebPage(mRiceHomeModel.data.stareTitle, mRiceHomeModel.data.stareUrl,
                        mRiceHomeModel.data.stareContent, resource, SendMessageToWX.Req.WXSceneSession)
                dialog.dismiss()
            }
            val tvShareWXFriends = view.findViewById<TextView>(R.id.tv_share_wx_friend)
            tvShareWXFriends.setOnClickListener {
                WeiXinShareManager.shareWeiXinWebPage(mRiceHomeModel.data.stareTitle, mRiceHomeModel.data.stareUrl,
                        mRiceHomeModel.data.stareContent, resource, SendMessageToWX.Req.WXSceneTimeline)
                dialog.dismiss()
            }
            val tvCancel = view.findViewById<TextView>(R.id.tv_share_cancel)
            tvCancel.setOnClickListener { dialog.dismiss() }
            dialog.show()
        }

        /**
         * Returns the cached width once it is at least 450. With no cache and no activity, it
         * returns 450 without storing it. Otherwise it reads the default display width and caches
         * it.
         */
        fun getWindowWidth(activity: Activity?): Int {
            if (WINDOW_WIDTH >= 450) {
                return WINDOW_WIDTH
            } else if (activity == null) {
                return 450
            } else {
                val windowManager = activity.windowManager
                val display = windowManager.defaultDisplay
                // The display width is always stored, but if it is below 450 the cache test still
                // fails, so later calls read the display again.
                WINDOW_WIDTH = display.width
                return WINDOW_WIDTH
            }
        }

    }
}
