package com.raldaro.realm.rankedLists;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric runs this in place of MyApplication: SoLoader's test mode lets Fresco initialize on
 * a JVM, where no native library directory exists. Everything else is MyApplication's own onCreate.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
