/*
 * Presents the discover feed and its follow and like actions. discoverList hands a non-null result
 * list to the caller's block and sends failures to the view's errorData. The four action methods
 * share one pattern. With no stored user id, they send the view to login and make no request.
 * Otherwise, they call the matching model method with that id and report true on success and false
 * on any error. The stored user id is the only state they share.
 */
package com.evnevan.superfarm.fragment.found

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import com.evnevan.core.mvp.BasePresenter
import com.evnevan.core.utils.Preference
import com.evnevan.superfarm.entity.DiscoverResponse
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.rx.RxHttpObserver

class FoundPresenter constructor(mView: FoundContract.View) :
    BasePresenter<FoundContract.Model, FoundContract.View>(mView), FoundContract.Presenter {
    override fun createModel(): FoundContract.Model = FoundModel()

    /**
     * Read on each access through the Preference delegate under key user_id, with an empty
     * default; an empty value is treated as not logged in.
     */
    private var userId: String by Preference("user_id", "")
    fun discoverList(block: (List<DiscoverResponse>) -> Unit) {
        // The view must also be a LifecycleOwner, otherwise this cast throws ClassCastException.
        mModel.discoverList()
            .simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<List<DiscoverResponse>>(mView) {
                override fun onSuccess(t: List<DiscoverResponse>?) {
                    // A null body is dropped, so block is never called with null and the caller
                    // gets no callback at all in that case.
                    t?.let { block(it) }
                }

                override fun onError(msg: String) {
                    mView.errorData(msg)
                }

            })
    }

    override fun onFollowAdd(discoverId: Int, merchantId: Int, block: (Boolean) -> Unit) {
        // Checked before any request, so a logged-out user never reaches the server and block is
        // never invoked.
        if (TextUtils.isEmpty(userId)) {
            mView.goLogin()
            return
        }
        mModel.followAdd(discoverId, merchantId, userId)
            .simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<Any>(mView) {
                override fun onSuccess(t: Any?) {
                    block(true)
                }

                // The error message is discarded here; the caller learns of the failure only
                // through false.
                override fun onError(msg: String) {
                    block(false)
                }

            })
    }

    override fun onFollowCancel(discoverId: Int, merchantId: Int, block: (Boolean) -> Unit) {
        if (TextUtils.isEmpty(userId)) {
            mView.goLogin()
            return
        }
        mModel.followCancel(discoverId, merchantId, userId)
            .simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<Any>(mView) {
                override fun onSuccess(t: Any?) {
                    block(true)
                }

                override fun onError(msg: String) {
                    block(false)
                }

            })
    }

    override fun onLikeGive(discoverId: Int, block: (Boolean) -> Unit) {
        if (TextUtils.isEmpty(userId)) {
            mView.goLogin()
            return
        }
        mModel.likeGive(discoverId, userId)
            .simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<Any>(mView) {
                override fun onSuccess(t: Any?) {
                    block(true)
                }

                override fun onError(msg: String) {
                    block(false)
                }

            })
    }

    override fun onLikeCancel(discoverId: Int, block: (Boolean) -> Unit) {
        if (TextUtils.isEmpty(userId)) {
            mView.goLogin()
            return
        }
        mModel.likeCancel(discoverId, userId)
            .simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<Any>(mView) {
                override fun onSuccess(t: Any?) {
                    block(true)
                }

                override fun onError(msg: String) {
                    block(false)
                }

            })
    }

}
