/*
 * Shows one photo in a zoomable PhotoView loaded by Glide, and closes the hosting activity when
 * the photo is tapped. newInstance stores the URL in the fragment arguments, and initView reads it
 * back before loading it.
 */
package com.evnevan.superfarm.activity.gallery

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.evnevan.core.glide.GlideApp
import com.evnevan.core.mvp.BaseFragment
import com.evnevan.superfarm.R
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.github.chrisbanes.photoview.OnPhotoTapListener
import com.github.chrisbanes.photoview.PhotoView

class PhotoImageFragment : BaseFragment() {

    companion object {
        /**
         * Shared key for writing the URL in newInstance and reading it in initView.
         */
        const val PHOTO_URL = "photoUrl"
        fun newInstance(photoUrl: String): Fragment {
            val bundle = Bundle()
            bundle.putString(PHOTO_URL, photoUrl)
            val fragment = PhotoImageFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    var photoUrl: String? = null

    override fun getLayoutId(): Int = R.layout.fragment_photo_image

    override fun lazyLoad() {

    }

    override fun initView() {
        photoUrl = arguments?.getString(PHOTO_URL)
        // Closes the gallery with the same fade animations that startAction uses to open it.
        view!!.findViewById<PhotoView>(R.id.iv_photo).setOnPhotoTapListener(object : OnPhotoTapListener {
            override fun onPhotoTap(imageView: ImageView?, x: Float, y: Float) {
                activity?.finish()
                activity?.overridePendingTransition(R.anim.anim_alpha_enter, R.anim.anim_alpha_exit)
            }
        })
        // CenterInside shrinks large images to fit and leaves small ones unscaled.
        GlideApp.with(this)
                .load(photoUrl)
                .transform(CenterInside())
                .into(view!!.findViewById<PhotoView>(R.id.iv_photo))
    }

    /**
     * initView reloads photoUrl from the arguments, so a value set here is replaced when initView
     * runs afterwards.
     */
    fun setPhoto(photoUrl: String) {
        this.photoUrl = photoUrl
    }
}
