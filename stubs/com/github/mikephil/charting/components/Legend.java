// Small replacement for MPAndroidChart 3.1 (not served), part of a plain bar and line chart;
// written from its callers, with the members as they call them (minified names included).
// The chart's legend; this chart draws none, so only whether it is enabled is kept.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
