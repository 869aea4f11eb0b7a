package com.evnevan.superfarm.entity

import java.io.Serializable

/**
 * 分类相关请求数据
 */
data class CategoryInfoModelResponse(val index:Int,val categoryId: String?, val categoryName: String?, val subCategories: List<SubCategoryResponse>) :
    Serializable
