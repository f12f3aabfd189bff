/*
 * Declares an empty class with no fields, methods or constants.
 */
package com.huawei.holosens.ui.mine.linestatistics;

public class IntelligentConsts {
}
