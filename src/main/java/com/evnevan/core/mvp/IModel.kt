/*
 * Marker type for the model layer; BasePresenter builds one lazily.
 */
package com.evnevan.core.mvp

interface IModel
