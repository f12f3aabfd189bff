/*
 * Holds two flags set through a Builder that writes straight into the one config it created, so
 * build returns that same object each time and add calls made after build still change it.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.template;

public class SdcCapabilityRequestConfig {
    private boolean mMergeBehAbility;

    private boolean mMergeMaskAlarmAbility;

    public static Builder createBuilder() {
        return new Builder();
    }

    public boolean isMergeBehAbility() {
        return mMergeBehAbility;
    }

    public boolean isMergeMaskAlarmAbility() {
        return mMergeMaskAlarmAbility;
    }

    public static class Builder {
        private final  SdcCapabilityRequestConfig mSdcCapabilityRequestConfig;

        /**
         * Private, so createBuilder is the only way to get a builder.
         */
        private Builder() {
            mSdcCapabilityRequestConfig = new SdcCapabilityRequestConfig();
        }

        public Builder addBehAbility() {
            mSdcCapabilityRequestConfig.mMergeBehAbility = true;
            return this;
        }

        public Builder addMaskAlarmAbility() {
            mSdcCapabilityRequestConfig.mMergeMaskAlarmAbility = true;
            return this;
        }

        public SdcCapabilityRequestConfig build() {
            return mSdcCapabilityRequestConfig;
        }

        /**
         * Sets both flags, then returns the shared config.
         */
        public SdcCapabilityRequestConfig buildAllAndGet() {
            return addBehAbility().addMaskAlarmAbility().build();
        }
    }
}
