package com.huawei.holosens.ui.mine.customerstatistics.data;

/**
 * The age and gender statistics of a channel's visitors (Api.getCustomerAnalysis). No screen in
 * the app reads its content yet, so it carries no fields.
 */
public class CustomerAnalysisBean {
}
