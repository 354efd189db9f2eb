// Stand-in for the ShanYan (Chuanglan) one-key login SDK's login page config (tool.ShanYanUIConfig).
package com.chuanglan.shanyan_sdk.tool;

import android.view.View;

/**
 * What the login page shows: dialog or full page, two privacy links (name, url) and one view of the host.
 */
public class ShanYanUIConfig {
    private boolean dialogTheme;
    private String[] privacyOne, privacyTwo;
    private View customView;

    /** The host's view the page shows (it keeps its own click listener). */
    public View getCustomView() {
        return customView;
    }

    public static class Builder {
        private final ShanYanUIConfig config = new ShanYanUIConfig();

        public Builder setDialogTheme(boolean dialog) {
            config.dialogTheme = dialog;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            config.privacyOne = new String[]{name, url};
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            config.privacyTwo = new String[]{name, url};
            return this;
        }

        public Builder addCustomView(View view) {
            config.customView = view;
            return this;
        }

        public ShanYanUIConfig build() {
            return config;
        }
    }
}
