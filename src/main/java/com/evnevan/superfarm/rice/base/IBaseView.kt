package com.evnevan.superfarm.rice.base

/**
 * @ClassName:      IBaseView
 * @Description:    Base Interface of a View Component must implement this interface
 */
interface IBaseView
