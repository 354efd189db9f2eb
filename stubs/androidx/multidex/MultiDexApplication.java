// Stand-in for androidx.multidex's MultiDexApplication (served only as an AAR); the platform loads every dex itself.
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
