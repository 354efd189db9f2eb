// Stand-in for an internal class of the Umeng push SDK: a(time) tells whether a time falls on today.
package com.umeng.message.proguard;

import java.util.Calendar;

public class f {
    public static boolean a(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }
}
