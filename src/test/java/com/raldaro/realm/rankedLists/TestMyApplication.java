/*
 * Wraps MyApplication's startup with one step before it and one after it.
 */
package com.raldaro.realm.rankedLists;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;

/**
 * Robolectric runs this in place of MyApplication: SoLoader's test mode lets Fresco initialize on
 * a JVM, where no native library directory exists. Then MyApplication's own onCreate runs, and
 * Fresco is started again without its native code.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        // Must come before super.onCreate, where Fresco first initializes.
        SoLoader.setInTestMode();
        super.onCreate();
        // Fresco's native memory chunks are built for Android only: its pure-Java path reads images here.
        Fresco.shutDown();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).experiment().setNativeCodeDisabled(true).build());
    }
}
