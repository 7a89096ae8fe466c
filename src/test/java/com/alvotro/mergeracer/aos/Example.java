package com.alvotro.mergeracer.aos;

import android.app.Application;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the application on Robolectric: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dataDir = new File(app.getApplicationInfo().dataDir);
        System.out.println("Started " + app.getClass().getSimpleName() + "; bundled saves in " + dataDir + ":");
        for (String save : app.getAssets().list("saves")) {
            System.out.println("  " + save + (new File(dataDir, save).isFile() ? " restored" : " missing"));
        }
    }
}
