package com.savegame;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Replacement for outside code that can't be had: restores the saves bundled under the assets
 * folder "saves/" into the application's data directory, keeping each file's path below
 * "saves/". Files that already exist there are left alone, so later progress is never
 * overwritten. Failures are logged and start-up goes on.
 */
public class SavesRestoringPortable {
    private static final String TAG = "SavesRestoring";
    private static final String SAVES = "saves";

    public static void DoSmth(Context context) {
        try {
            restore(context.getAssets(), SAVES, new File(context.getApplicationInfo().dataDir));
        } catch (IOException e) {
            Log.e(TAG, "Saves not restored: " + e.getMessage());
        }
    }

    private static void restore(AssetManager assets, String assetPath, File dataDir) throws IOException {
        String[] names = assets.list(assetPath);
        if (names == null) {
            return;
        }
        for (String name : names) {
            String path = assetPath + "/" + name;
            InputStream in;
            try {
                in = assets.open(path);
            } catch (IOException notAFile) {
                restore(assets, path, dataDir);
                continue;
            }
            try {
                File target = new File(dataDir, path.substring(SAVES.length() + 1));
                if (!target.exists()) {
                    copy(in, target);
                    Log.i(TAG, "Restored " + target);
                }
            } finally {
                in.close();
            }
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
