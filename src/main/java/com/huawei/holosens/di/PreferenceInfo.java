package com.huawei.holosens.di;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Qualifier for the preference file name handed to AppPreferencesHelper.
 */
@Qualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface PreferenceInfo {
}
