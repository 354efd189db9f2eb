// Stand-in for zxing-android-embedded's IntentResult: the decoded text of one scan (null when cancelled).
package com.google.zxing.integration.android;

public class IntentResult {
    private final String contents;

    IntentResult(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}
