/*
 * Model for the search screen that only implements SearchContract.Model.
 */
package com.evnevan.superfarm.activity.search

import com.evnevan.core.mvp.BaseModel

class SearchModel : BaseModel(), SearchContract.Model
