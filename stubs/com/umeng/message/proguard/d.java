// Stand-in for an internal class of the Umeng push SDK: two notification settings flags.
package com.umeng.message.proguard;

public class d {
    /** Messages of importance 1 go to the silent channel. */
    private static boolean silenceLowImportance = true;
    /** Each notification is posted as its group's summary. */
    private static boolean groupSummary = false;

    public static boolean g() {
        return silenceLowImportance;
    }

    public static boolean h() {
        return groupSummary;
    }
}
