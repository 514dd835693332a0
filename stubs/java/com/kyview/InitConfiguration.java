// Stand-in for the AdView ad service's configuration; RunMode.TEST asks for test ads, NORMAL for live ones.
package com.kyview;

import android.content.Context;

/**
 * The builder keeps only the run mode, ignoring context, update mode and banner setting.
 */
public class InitConfiguration {
    public enum UpdateMode { EVERYTIME }

    public enum BannerSwitcher { CANCLOSED }

    public enum RunMode { NORMAL, TEST }

    public RunMode runMode;

    public static class Builder {
        private final InitConfiguration configuration = new InitConfiguration();

        public Builder(Context context) {
        }

        public Builder setUpdateMode(UpdateMode updateMode) {
            return this;
        }

        public Builder setBannerCloseble(BannerSwitcher bannerSwitcher) {
            return this;
        }

        public Builder setRunMode(RunMode runMode) {
            configuration.runMode = runMode;
            return this;
        }

        public InitConfiguration build() {
            return configuration;
        }
    }
}
