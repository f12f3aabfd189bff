/*
 * Shortens y-axis heat values to compact labels, with one decimal below 10 and k or w suffixes for
 * thousands and ten-thousands.
 */
package com.huawei.holosens.ui.devices.heatmap;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Locale;

/**
 * Heat value setter for Ordinate
 */
public class YAxisHeatValueFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        // Values within 1e-6 of zero print as a bare "0" instead of "0.0".
        if (Math.abs(value - 0) <= 1e-6) {
            return "0";
        }
        if (value < 10) {
            return String.format(Locale.ROOT, "%.1f", value);
        }
        // Rounding happens before the range checks, so 999.6 becomes 1000 and prints "1k". 1500
        // gives "1.5k" and 30000 gives "3w".
        int truncatedValue = Math.round(value);
        if (truncatedValue < 1000) {
            return String.valueOf(truncatedValue);
        } else if (truncatedValue < 10000) {
            if (truncatedValue % 1000 == 0) {
                return (truncatedValue / 1000) + "k";
            }
            return String.format(Locale.ROOT, "%.1f", (truncatedValue / 1000f)) + "k";
        } else {
            if (truncatedValue % 10000 == 0) {
                return (truncatedValue / 10000) + "w";
            }
            return String.format(Locale.ROOT, "%.1f", (truncatedValue / 10000f)) + "w";
        }
    }
}
