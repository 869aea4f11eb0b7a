package com.evnevan.core.rxbus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object RxBus {
    private val bus = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) = bus.onNext(event)

    /**
     * Events of the given type only, from the moment of subscription.
     */
    fun <T> toObservable(type: Class<T>): Observable<T> = bus.ofType(type)
}
