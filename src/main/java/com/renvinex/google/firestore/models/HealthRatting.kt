/*
 * Serializable wrapper for an integer health rating whose equality and hash depend solely on
 * rating.
 */
package com.renvinex.google.firestore.models

import java.io.Serializable

data class HealthRatting(
        var rating: Int = 0
):Serializable{

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HealthRatting) return false

        if (rating != other.rating) return false

        return true
    }

    override fun hashCode(): Int {
        return rating.hashCode()
    }
}
