/*
 * Each constant's name becomes the key under which its value is stored.
 */
package com.renvinex.session

enum class SessionKey {
    IsMetric,
    IsShowScanTips,
    StoreTransactionID,
    IsNotificationAccepted
}
