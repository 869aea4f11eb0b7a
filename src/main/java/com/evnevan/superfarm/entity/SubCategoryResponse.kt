/*
 * Describes one subcategory by index, id, name and cover path; every field except index may be
 * null.
 */
package com.evnevan.superfarm.entity

import java.io.Serializable

data class SubCategoryResponse(
    val index: Int,
    val subCategoryId: String?,
    val subCategoryName: String?,
    val coverPath: String?
) : Serializable
