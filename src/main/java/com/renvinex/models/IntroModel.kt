package com.renvinex.models

/**
 * One intro slide: a full-width image, an overlay drawn on top of it, and the slide's texts.
 */
data class IntroModel(
    val image: Int,
    val overlay: Int,
    val title: String,
    val text: String
)
