/*
 * Wraps a list of category info models as one Serializable value.
 */
package com.evnevan.superfarm.entity

import java.io.Serializable

data class MallCategoryResponse(val categoryInfoModels : List<CategoryInfoModelResponse>) : Serializable
