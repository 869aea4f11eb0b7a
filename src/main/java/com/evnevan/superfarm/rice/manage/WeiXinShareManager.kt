/*
 * Builds share requests for the WeChat open SDK: plain text, an image, or a web page with a
 * thumbnail. Each public method returns at once when ApiWeiXin reports WeChat is not installed.
 * Otherwise it wraps the content in a WXMediaMessage, puts that in a SendMessageToWX.Req with a
 * time-based transaction id and the caller's shareType as the scene, and sends it through
 * ApiWeiXin.getWXAPI(). The two private helpers encode thumbnails and build transaction ids.
 */
package com.evnevan.superfarm.rice.manage

import android.graphics.Bitmap

import com.evnevan.superfarm.rice.api.ApiWeiXin
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

import java.io.ByteArrayOutputStream

class WeiXinShareManager {

    /**
     * Everything sits in the companion object, so callers use
     * WeiXinShareManager.shareWeiXinText(...) and similar calls without an instance.
     */
    companion object {

        /**
         *  分享文字到微信
         *
         *  @param shareContent 分享内容
         *  @param shareType    分享类型
         */
        fun shareWeiXinText(shareContent:String,shareType:Int){
            //未安装微信时不分享
            if(!ApiWeiXin.isWXAPPInstalled()) return
            val txt= WXTextObject()
            txt.text=shareContent
            val msg=WXMediaMessage()
            msg.mediaObject=txt
            // The description repeats the text because the message is made of text only.
            msg.description=shareContent
            val req=SendMessageToWX.Req()
            // The id is "textshare" followed by the current milliseconds, which keeps ids apart
            // from shares sent at other moments.
            req.transaction= buildTransaction("textshare")
            req.message=msg
            req.scene=shareType
            // If getWXAPI() returns null even though the install check passed, !! throws
            // NullPointerException.
            ApiWeiXin.getWXAPI()!!.sendReq(req)
        }

        /**
         *  分享图片到微信
         *
         *  @param bitmap    要分享的图片
         *  @param shareType 分享类型
         */
        fun shareWeiXinPicture(bitmap:Bitmap,shareType:Int){
            //未安装微信时不分享
            if(!ApiWeiXin.isWXAPPInstalled()) return
            val img=WXImageObject(bitmap)
            val msg=WXMediaMessage()
            msg.mediaObject=img
            // Only WXSceneSession gets a thumbnail; other scenes send the image without thumbData.
            if (shareType == SendMessageToWX.Req.WXSceneSession) {
                //按原图比例生成缩略图，高150，宽超过100时改为宽100
                var thumbHeight = 150
                // This is integer arithmetic. For a 600x400 bitmap, width = 600*150/400 = 225,
                // which is over 100, so height = 400*100/600 = 66 and width = 100. A bitmap with
                // height 0 throws ArithmeticException here.
                var thumbWidth = bitmap.width * 150 / bitmap.height
                if (thumbWidth > 100) {
                    thumbHeight = bitmap.height * 100 / bitmap.width
                    thumbWidth = 100
                }

                val thumbBmp = Bitmap.createScaledBitmap(bitmap,
                        thumbWidth, thumbHeight, true)
                // needRecycle is false, so thumbBmp is not recycled here, and neither is the
                // caller's bitmap.
                msg.thumbData=bmpToByteArray(thumbBmp, false)

            }
            val req=SendMessageToWX.Req()
            req.transaction= buildTransaction("imgshareappdata")
            req.message=msg
            req.scene=shareType
            ApiWeiXin.getWXAPI()!!.sendReq(req)
        }

        /**
         * Encodes the bitmap as PNG into memory and returns the bytes. The quality value 100 is
         * ignored for PNG, which is lossless.
         */
        private fun bmpToByteArray(bmp:Bitmap,needRecycle:Boolean):ByteArray{
            val output=ByteArrayOutputStream()
            bmp.compress(Bitmap.CompressFormat.PNG,100,output)
            // Recycling happens only after compress has finished, so the bitmap is never read
            // after it is freed.
            if(needRecycle) bmp.recycle()
            val bytes=output.toByteArray()
            try {
                // Closing a ByteArrayOutputStream has no effect, and the bytes were already copied
                // out above.
                output.close()
            }catch (e:Exception){}
            return bytes
        }

        /**
         *  分享网页到微信
         *
         *  @param title     网页标题
         *  @param shareUrl  网页地址
         *  @param content   分享的内容
         *  @param bitmap    分享图片
         *  @param shareType 分享类型
         */
        fun shareWeiXinWebPage(title:String,shareUrl:String,content:String,bitmap:Bitmap,shareType:Int){
            if(!ApiWeiXin.isWXAPPInstalled()) return
            val web=WXWebpageObject()
            web.webpageUrl=shareUrl
            val msg=WXMediaMessage(web)
            msg.title=title
            msg.description=content
            // The thumbnail is always scaled to exactly 200x200, whatever the aspect ratio, so
            // non-square images come out stretched.
            val thumb=Bitmap.createScaledBitmap(bitmap,200,200,true)
            msg.setThumbImage(thumb)
            // Recycle only after setThumbImage; swapping these would hand the SDK a recycled
            // bitmap. A bitmap already 200x200 comes back as itself and stays the caller's.
            if (thumb != bitmap) thumb.recycle()
            val req=SendMessageToWX.Req()
            // The id is bare milliseconds, the same as buildTransaction(null) would give.
            req.transaction=System.currentTimeMillis().toString()
            req.message=msg
            req.scene=shareType
            ApiWeiXin.getWXAPI()!!.sendReq(req)
        }

        /**
         * Returns type plus the current milliseconds, or just the milliseconds when type is null.
         * None of the shown callers pass null.
         */
        private fun buildTransaction(type:String?):String{
            return if (type == null) System.currentTimeMillis()
                    .toString() else type + System.currentTimeMillis()
        }
    }

}
