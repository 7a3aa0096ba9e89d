// Stand-in for the Superwall paywall SDK, a billing service that is not rebuilt here. It answers
// unpaid: the subscription status is INACTIVE until a caller sets another one, which only tests do.
package com.superwall.sdk

import com.superwall.sdk.delegate.SubscriptionStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class Superwall private constructor() {
    private val status = MutableStateFlow(SubscriptionStatus.INACTIVE)
    val subscriptionStatus: StateFlow<SubscriptionStatus> = status.asStateFlow()

    fun setSubscriptionStatus(subscriptionStatus: SubscriptionStatus) {
        status.value = subscriptionStatus
    }

    companion object {
        val instance = Superwall()
    }
}
