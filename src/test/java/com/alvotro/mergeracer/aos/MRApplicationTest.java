/*
 * Checks that starting the application restores the bundled progress save, and that starting again
 * leaves a newer save alone. The first read depends on Robolectric having created the application,
 * which already ran onCreate once before the test body.
 */
package com.alvotro.mergeracer.aos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MRApplicationTest {

    @Test
    public void startRestoresBundledSavesWithoutOverwritingProgress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MRApplication);

        File save = new File(app.getApplicationInfo().dataDir, "files/progress.dat");
        assertEquals("level=3\n", new String(Files.readAllBytes(save.toPath()), StandardCharsets.UTF_8));

        Files.write(save.toPath(), "level=9\n".getBytes(StandardCharsets.UTF_8));
        // The second onCreate must skip files that already exist, so the level 9 written just
        // before survives.
        app.onCreate();
        assertEquals("level=9\n", new String(Files.readAllBytes(save.toPath()), StandardCharsets.UTF_8));
    }
}
