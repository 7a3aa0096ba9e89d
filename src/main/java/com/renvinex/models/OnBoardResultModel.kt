/*
 * One onboarding answer keyed by its page. equals and hashCode both ignore the answer, so a set or
 * map keeps one entry per page.
 */
package com.renvinex.models

import com.renvinex.screens.onboard.enums.OnBoardType

/**
 * The answer of one onboarding page. Two entries are equal when they are for the same page, so
 * indexOf and remove find a page's entry whatever its answer.
 */
data class OnBoardResultModel(
    val type: OnBoardType,
    val result: Any
) {
    override fun equals(other: Any?): Boolean = other is OnBoardResultModel && other.type == type

    override fun hashCode(): Int = type.hashCode()
}
