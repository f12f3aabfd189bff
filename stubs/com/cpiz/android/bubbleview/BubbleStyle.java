// Small replacement for BubbleView's bubble style (com.cpiz.android.bubbleview, not served): the
// side the bubble's arrow points to.
package com.cpiz.android.bubbleview;

public interface BubbleStyle {

    enum ArrowDirection {
        None, Left, Up, Right, Down
    }

    void setArrowDirection(ArrowDirection direction);

    ArrowDirection getArrowDirection();
}
