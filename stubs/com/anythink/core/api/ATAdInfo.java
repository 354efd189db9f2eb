// Stand-in for the TopOn (AnyThink) ad info handed to the play callbacks: the placement it was shown for.
package com.anythink.core.api;

public class ATAdInfo {
    public final String placementId;

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
    }
}
