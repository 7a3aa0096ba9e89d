/*
 * A title and description pair for one rating entry.
 */
package com.renvinex.models

data class RatingModel(
    val title: String,
    val desc: String
)
