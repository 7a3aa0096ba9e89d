// Stand-in for Superwall's subscription status (see Superwall.kt).
package com.superwall.sdk.delegate

enum class SubscriptionStatus {
    ACTIVE,
    INACTIVE,
    UNKNOWN
}
