// Stand-in for the youth Banner (not served by any registry): a ViewPager of the given images, shown through the given loader, with auto-play.
package com.youth.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val pager = ViewPager(context)
    private val pages = ArrayList<View>()
    private var images: List<*> = emptyList<Any>()
    private var imageLoader: ImageLoader? = null
    private var bannerListener: OnBannerListener? = null
    private var delayTime = 2000L
    private var autoPlay = true
    private var playing = false
    private val nextPage = object : Runnable {
        override fun run() {
            if (pages.size > 1) {
                pager.currentItem = (pager.currentItem + 1) % pages.size
                postDelayed(this, delayTime)
            }
        }
    }

    init {
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = pages.size

            override fun isViewFromObject(view: View, item: Any): Boolean = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                pages[position].also { container.addView(it) }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
            }

            override fun getItemPosition(item: Any): Int = PagerAdapter.POSITION_NONE
        }
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Tapping a page tells the listener that page's position in the images. */
    fun setOnBannerListener(listener: OnBannerListener) {
        bannerListener = listener
    }

    fun setImageLoader(loader: ImageLoader) {
        imageLoader = loader
    }

    /** Milliseconds between pages while auto-playing. */
    fun setDelayTime(delayTime: Int) {
        this.delayTime = delayTime.toLong()
    }

    fun isAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    /** The images to show from the next start(); each is handed to the loader as it is. */
    fun setImages(images: List<*>) {
        this.images = ArrayList(images)
    }

    /** Makes a page per image through the loader, shows the first and starts auto-play if it is on. */
    fun start() {
        val loader = imageLoader ?: throw IllegalStateException("Banner: setImageLoader was not called")
        pages.clear()
        for ((position, image) in images.withIndex()) {
            val page = loader.createImageView(context)
            if (image != null) loader.displayImage(context, image, page)
            page.setOnClickListener { bannerListener?.OnBannerClick(position) }
            pages.add(page)
        }
        pager.adapter?.notifyDataSetChanged()
        pager.currentItem = 0
        if (autoPlay) startAutoPlay() else stopAutoPlay()
    }

    fun startAutoPlay() {
        playing = true
        removeCallbacks(nextPage)
        postDelayed(nextPage, delayTime)
    }

    fun stopAutoPlay() {
        playing = false
        removeCallbacks(nextPage)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (playing) startAutoPlay()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(nextPage)
        super.onDetachedFromWindow()
    }
}
