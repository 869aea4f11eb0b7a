package com.evnevan.superfarm.rice.rx

import android.text.TextUtils
import com.evnevan.superfarm.rice.exception.ApiErrorException
import com.evnevan.superfarm.rice.model.IModel
import io.reactivex.Observable
import io.reactivex.ObservableTransformer

object RxUtils {
    // Passes results with error code "0" through, turns any other code into an ApiErrorException
    fun <T: Any> handleObservableResult(): ObservableTransformer<T, T> = ObservableTransformer {
        it.flatMap {
            // Every item must implement IModel, or the cast throws and the stream errors with
            // ClassCastException. A null error code also counts as failure.
            when (TextUtils.equals("0", (it as IModel).errorcode())) {
                true -> Observable.just(it)
                else -> Observable.error ( ApiErrorException(it.msg()) )
            }
        }
    }
}
