// Stand-in for the TopOn (AnyThink) ad info handed to the play callbacks (the app reads nothing from it).
package com.anythink.core.api;

public class ATAdInfo {
}
