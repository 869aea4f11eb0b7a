/*
 * Serializable comment holding its text, date, author name and avatar URL.
 */
package com.evnevan.superfarm.entity

import java.io.Serializable

data class CommentResponse(val content: String, val date: String, val headImgUrl: String, val userName: String) :
    Serializable
