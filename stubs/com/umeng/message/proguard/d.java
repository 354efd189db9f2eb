// Stand-in for an internal class of the Umeng push SDK: two notification settings flags.
package com.umeng.message.proguard;

public class d {
    /** Whether messages of importance 1 go to the silent channel: yes. */
    public static boolean g() {
        return true;
    }

    /** Whether each notification is posted as its group's summary: no. */
    public static boolean h() {
        return false;
    }
}
