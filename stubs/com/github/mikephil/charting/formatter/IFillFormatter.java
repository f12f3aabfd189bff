// Small replacement for MPAndroidChart 3.1 (not served), part of a plain bar and line chart;
// written from its callers, with the members as they call them (minified names included).
// Where a filled line's area ends, as a Y value. Implementers override getFillLinePosition or,
// under its minified name, a(..); the chart calls a(..).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public interface IFillFormatter {

    default float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
        return 0f;
    }

    default float a(ILineDataSet dataSet, LineDataProvider dataProvider) {
        return getFillLinePosition(dataSet, dataProvider);
    }
}
