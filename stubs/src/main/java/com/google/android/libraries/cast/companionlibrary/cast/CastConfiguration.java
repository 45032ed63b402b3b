// Stand-in for the Cast Companion Library: the cast set-up; only the notification feature flag is kept, the rest needs a device.
package com.google.android.libraries.cast.companionlibrary.cast;

import java.util.Locale;

public class CastConfiguration {
    static final int FEATURE_NOTIFICATION = 4;

    final int mFeatures;

    private CastConfiguration(int features) {
        mFeatures = features;
    }

    public static class Builder {
        private int mFeatures;

        public Builder(String applicationId) {
        }

        public Builder enableAutoReconnect() {
            return this;
        }

        public Builder enableCaptionManagement() {
            return this;
        }

        public Builder enableDebug() {
            return this;
        }

        public Builder enableLockScreen() {
            return this;
        }

        /**
         * Only this flag is recorded; the other enable calls and setters ignore their arguments,
         * where the library keeps each in the configuration.
         */
        public Builder enableNotification() {
            mFeatures |= FEATURE_NOTIFICATION;
            return this;
        }

        public Builder enableWifiReconnection() {
            return this;
        }

        public Builder setCastControllerImmersive(boolean immersive) {
            return this;
        }

        public Builder setTargetActivity(Class<?> targetActivity) {
            return this;
        }

        public Builder setLaunchOptions(boolean relaunchIfRunning, Locale locale) {
            return this;
        }

        public Builder setNextPrevVisibilityPolicy(int policy) {
            return this;
        }

        public Builder addNotificationAction(int action, boolean showInCompact) {
            return this;
        }

        public Builder setForwardStep(int seconds) {
            return this;
        }

        public CastConfiguration build() {
            return new CastConfiguration(mFeatures);
        }
    }
}
