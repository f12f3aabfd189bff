// Small replacement for MPAndroidChart 3.1 (not served), part of a plain bar and line chart;
// written from its callers, with the members as they call them (minified names included).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    /** setPosition */
    public void W(XAxisPosition position) {
        setPosition(position);
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }
}
