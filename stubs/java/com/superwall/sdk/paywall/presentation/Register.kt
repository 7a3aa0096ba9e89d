// Stand-in for Superwall's placement registration (see Superwall.kt): no paywall is shown, and the
// feature callback runs at once; callers check the subscription status themselves.
package com.superwall.sdk.paywall.presentation

import com.superwall.sdk.Superwall

fun Superwall.register(placement: String, feature: () -> Unit) {
    feature()
}
