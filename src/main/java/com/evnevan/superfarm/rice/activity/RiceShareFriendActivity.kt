/*
 * Builds a share card for one field and shares it as an image. startRiceShareFriend passes a
 * RiceModel, which initView reads back to fill the name, energy value, today's date and a QR code
 * of stareUrl. initView also loads the background and avatar with Glide. Tapping the share text
 * captures the whole scroll view through takeScreenScrollViewPart, which calls getWindowHeight
 * and, when the image exceeds 1100 by 2500, zoomImage. The result is handed to WeiXinShareManager
 * for the timeline scene.
 */
package com.evnevan.superfarm.rice.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import com.evnevan.core.glide.GlideImageLoader
import com.evnevan.core.mvp.BaseActivity
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.extension.dp2px
import com.evnevan.superfarm.rice.manage.WeiXinShareManager
import com.evnevan.superfarm.rice.model.RiceHomeModel
import com.evnevan.superfarm.rice.view.CircleImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Hashtable

class RiceShareFriendActivity : BaseActivity() {

    /**
     * A Glide target that sets the loaded drawable as the background of the content root instead
     * of putting it into an ImageView.
     */
    var simpleTarget: SimpleTarget<Drawable> = object : SimpleTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            findViewById<LinearLayout>(R.id.ll_content_root).background = resource
        }
    }


    companion object {
        fun startRiceShareFriend(activity: Context, userInfo: RiceHomeModel.RiceModel) {
            val intent = Intent(activity, RiceShareFriendActivity::class.java)
            // Read back in initView with getSerializableExtra under the same "userInfo" key.
            intent.putExtra("userInfo", userInfo)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_share_image
    }

    override fun initView() {
        StatusBarUtil2.darkMode(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        StatusBarUtil2.setPaddingSmart(this, toolbar)

        findViewById<TextView>(R.id.tv_share_weixin).setOnClickListener {
            // Hidden before capture so the button is not drawn into the shared image, and shown
            // again once the share call returns.
            findViewById<TextView>(R.id.tv_share_weixin).visibility = View.GONE
            val bitmap = takeScreenScrollViewPart(findViewById<NestedScrollView>(R.id.scroll_view_share))
            WeiXinShareManager.shareWeiXinPicture(bitmap!!, SendMessageToWX.Req.WXSceneTimeline)
            findViewById<TextView>(R.id.tv_share_weixin).visibility = View.VISIBLE
        }
        val userInfo = intent.getSerializableExtra("userInfo") as RiceHomeModel.RiceModel
        findViewById<TextView>(R.id.tv_user_name).text = userInfo.fieldsName
        findViewById<TextView>(R.id.tv_user_info).text = "爱心扶贫能量值：${userInfo.energy}"
        // The pattern gives a zero-padded year-month-day string for the current moment.
        findViewById<TextView>(R.id.tv_shared_date).text = SimpleDateFormat("yyyy-MM-dd").format( Date(System.currentTimeMillis()))
        // The 130dp side is converted to pixels. A null or empty stareUrl makes createZXingBitmap
        // return null, so the ImageView gets no bitmap.
        val createZXingBitmap = createZXingBitmap(userInfo.stareUrl, dp2px(130f), dp2px(130f))
        findViewById<ImageView>(R.id.iv_qr_code).setImageBitmap(createZXingBitmap)

        // The background loads asynchronously, so a share tapped before it arrives captures the
        // card without it.
        Glide.with(this).load(userInfo.ibpUrl).into(simpleTarget)

        var user_icon = userInfo.photoUrl ?: ""
        GlideImageLoader.loadUrl(this, user_icon, R.drawable.drawable_white_circle_header, findViewById<CircleImageView>(R.id.iv_user_header))
    }

    /**
     * 获取窗口高度
     */
    fun getWindowHeight(activity: Activity?): Int {
        val display = activity!!.windowManager.defaultDisplay // 为获取屏幕高
        return display.height
    }

    /**
     * 截取scrollview的屏幕
     */
    fun takeScreenScrollViewPart(scrollView: NestedScrollView): Bitmap? {
        // h is built from the summed heights of the children, which is the full content height,
        // not just the visible part.
        var h = 0
        var bitmap: Bitmap? = null
        try {
            for (i in 0 until scrollView.childCount) {
                h += scrollView.getChildAt(i).height
            }
            val windowHeight = getWindowHeight(this)
            // Takes the larger of content and window height, so a short card still yields a
            // screen-high bitmap; for example, content 1800 and window 2000 give 2000.
            val height = if (windowHeight < h) h else windowHeight
            // ARGB_4444 stores 2 bytes per pixel, half of ARGB_8888.
            bitmap = Bitmap.createBitmap(scrollView.width, height,
                Bitmap.Config.ARGB_4444)
            val canvas = Canvas(bitmap)
            scrollView.draw(canvas)
            //压缩
            if (bitmap.width > 1100 || bitmap.height > 2500) {
                var bmpWidth = bitmap.width
                var bmpHeight = bitmap.height
                while (bmpWidth > 1100) {
                    bmpWidth = bmpWidth * 3 / 4
                    bmpHeight = bmpHeight * 3 / 4
                }
                while (bmpHeight > 2500) {
                    bmpWidth = bmpWidth * 3 / 4
                    bmpHeight = bmpHeight * 3 / 4
                }
                bitmap = zoomImage(bitmap, bmpWidth, bmpHeight)
            }
        } catch (e: OutOfMemoryError) {
        } catch (e: Exception) {
        }

        return bitmap
    }

    /**
     * Scales bgimage to exactly newWidth by newHeight through a scale matrix. The filter flag true
     * smooths the resampling.
     */
    fun zoomImage(bgimage: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        // 获取这个图片的宽和高
        val width = bgimage.width
        val height = bgimage.height
        // 创建操作图片用的matrix对象
        val matrix = Matrix()
        // 计算宽高缩放率
        val scaleWidth = newWidth.toFloat() / width
        // For example, 1080 / 1440 gives 0.75 on each axis.
        val scaleHeight = newHeight.toFloat() / height
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight)
        return Bitmap.createBitmap(bgimage, 0, 0, width, height,
            matrix, true)
    }

    fun createZXingBitmap(url: String?, width: Int, height: Int): Bitmap? {
        try {
            // A null or empty url returns null before any encoding.
            if (url == null || "" == url || url.length < 1) {
                return null
            }
            //生成一个hash类型
            val hst = Hashtable<EncodeHintType, Any>()
            //生成的编码
            hst[EncodeHintType.CHARACTER_SET] = "utf-8"
            //外边距设置边框大小
            hst[EncodeHintType.MARGIN] = 1
            //生成一个二维码信息类
            val bitMatrix: BitMatrix//document转换成二维码
            // The encoder scales the code to the requested width and height, so bitMatrix matches
            // the pixel array indexed below.
            bitMatrix = QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hst)
            //定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
            val pixels = IntArray(width * height)
            // Pixels are stored row by row at index y * width + x, which is the stride setPixels
            // is given.
            for (y in 0 until height) {
                for (x in 0 until width) {
                    if (bitMatrix[x, y]) {
                        //记录黑块信息
                        pixels[y * width + x] = Color.BLACK
                    } else {
                        pixels[y * width + x] = Color.WHITE
                    }
                }
            }
            val bitmap: Bitmap
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            return bitmap
        } catch (e: WriterException) {
        }

        // Reached only when encoding throws WriterException.
        return null
    }

}
