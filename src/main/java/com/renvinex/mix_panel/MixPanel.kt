/*
 * Wraps a Mixpanel client behind two event calls that do nothing while no client exists.
 */
package com.renvinex.mix_panel

import android.content.Context
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.renvinex.R
import org.json.JSONObject

/**
 * The app's analytics events. Nothing is sent until init has run with a project token; the token
 * is the string resource mixpanel_token.
 */
object MixPanel {
    private var mixpanel: MixpanelAPI? = null

    fun init(context: Context) {
        val token = context.getString(R.string.mixpanel_token)
        // A blank token leaves mixpanel null, so every log call is skipped.
        if (token.isNotBlank()) {
            mixpanel = MixpanelAPI.getInstance(context, token, true)
        }
    }

    fun logPageViewed(page: String) {
        mixpanel?.track("Page Viewed", JSONObject().put("page", page))
    }

    fun logFoodFix() {
        mixpanel?.track("Food Fix")
    }
}
