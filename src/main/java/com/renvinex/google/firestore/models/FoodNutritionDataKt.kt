package com.renvinex.google.firestore.models

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 12-hour time with AM/PM marker; Locale.ROOT keeps output independent of device locale.
 */
@SuppressLint("SimpleDateFormat")
val timeFormat = SimpleDateFormat("hh:mm a", Locale.ROOT)
