/*
 * Converts heights and weights between the metric and imperial units that the profile stores, and
 * formats them for display. Heights in inches are split into feet and inch labels, and those
 * labels can be read back into inches.
 */
package com.renvinex.extensions

import java.util.Locale
import kotlin.math.roundToInt

private const val CM_PER_INCH = 2.54f
/**
 * Public, unlike CM_PER_INCH, so code outside this file can convert pounds too.
 */
const val LBS_PER_KG = 2.20462f

/**
 * Height is kept in centimetres for metric users and in inches otherwise.
 */
fun getHeightInCm(height: Float, isMetric: Boolean): Float =
    if (isMetric) height else height * CM_PER_INCH

/**
 * Weight is kept in kilograms for metric users and in pounds otherwise.
 */
fun getWeightInKG(weight: Float, isMetric: Boolean): Float =
    if (isMetric) weight else weight / LBS_PER_KG

/**
 * A weight kept in kilograms (fromMetric) or pounds, given in kilograms (toMetric) or pounds.
 */
fun convertWeight(weight: Float, fromMetric: Boolean, toMetric: Boolean): Float = when {
    fromMetric == toMetric -> weight
    // Pounds to kilograms: 165.3 / 2.20462 gives about 75.
    toMetric -> weight / LBS_PER_KG
    else -> weight * LBS_PER_KG
}

/**
 * A weight kept in kilograms (fromMetric) or pounds as shown in kilograms (toMetric) or pounds,
 * with one decimal and the unit: 75 kg in pounds gives "165.3 lbs".
 */
fun convertWeightText(weight: Float, fromMetric: Boolean, toMetric: Boolean): String =
    String.format(Locale.ROOT, "%.1f %s", convertWeight(weight, fromMetric, toMetric), if (toMetric) "kg" else "lbs")

/**
 * A height or weight as shown, without a trailing ".0": 180.0 gives "180", 62.5 gives "62.5".
 */
fun Float.toDisplayText(): String = toString().removeSuffix(".0")

/**
 * Rounds to whole inches before splitting: 170 cm is 66.93 in, which rounds to 67 and becomes 5 ft
 * 7 in.
 */
private fun heightInInches(height: Float, isMetric: Boolean): Int =
    if (isMetric) (height / CM_PER_INCH).roundToInt() else height.roundToInt()

/**
 * The feet part of a height, labelled as the feet wheel labels it, e.g. 170 cm gives "5 ft".
 */
fun metricToImperialHeightFeet(height: Float, isMetric: Boolean): String =
    "${heightInInches(height, isMetric) / 12} ft"

/**
 * The inches left over after the feet, e.g. 170 cm gives "7 in".
 */
fun metricToImperialHeightInch(height: Float, isMetric: Boolean): String =
    "${heightInInches(height, isMetric) % 12} in"

/**
 * An imperial height, kept in inches, as feet and inches, e.g. 67 gives "5 ft 7 in".
 */
fun Float.metricToImperialHeight(): String =
    "${metricToImperialHeightFeet(this, false)} ${metricToImperialHeightInch(this, false)}"

/**
 * Reads a "5 ft 7 in" label back into inches, 67.
 */
fun String.toFeetInchHeight(): Float {
    // Throws when the text holds no "N ft N in" part. find takes the first match anywhere in the
    // text.
    val (feet, inches) = Regex("""(\d+) ft (\d+) in""").find(this)!!.destructured
    // For 5 ft 7 in this gives 5 × 12 + 7 = 67.
    return (feet.toInt() * 12 + inches.toInt()).toFloat()
}
