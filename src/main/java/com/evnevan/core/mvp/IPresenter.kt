/*
 * Marker type that presenters, BasePresenter included, implement.
 */
package com.evnevan.core.mvp

interface IPresenter
