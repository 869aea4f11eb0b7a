/*
 * Adds helpers that tie an RxJava subscription to a lifecycle, ending it when the owner reaches
 * ON_DESTROY. simpleTransform also applies RxScheduler.obsIo2Main before binding, while
 * safeDisposable leaves the schedulers unchanged.
 */
package com.evnevan.superfarm.extension

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.evnevan.core.net.RxScheduler
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.Observable

/**
 * 简单事件生命周期处理扩展方法
 */
fun <T> Observable<T>.simpleTransform(owner:LifecycleOwner) : ObservableSubscribeProxy<T> =
    compose(RxScheduler.obsIo2Main<T>())
    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))

/**
 * 安全事件生命周期处理扩展方法
 */
fun <T> Observable<T>.safeDisposable(owner: LifecycleOwner): ObservableSubscribeProxy<T> = `as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))

/**
 * Does the same as the extension above but is callable as a plain function that takes the
 * observable as its first argument.
 */
@JvmName("safeDisposableOf") fun <T> safeDisposable(observable: Observable<T>, owner: LifecycleOwner): ObservableSubscribeProxy<T> = observable.safeDisposable(owner)
