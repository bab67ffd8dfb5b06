/*
 * The host's part: the device parts that Robolectric lacks, not rebuilt here. External storage is
 * mounted, and every sound gets media info (the raw sounds are 100 ms of silence), so
 * ShadowMediaPlayer prepares and plays them. The phone has an SMS service (it answers only the
 * defaults; ShadowSmsManager records what is sent). The GPU is
 * javax.microedition.khronos.egl.EGLContext beside this folder.
 */
package com.fenvimex.host;

import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import com.android.internal.telephony.ISms;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.util.DataSource;

public final class Device {
    private Device() {}

    public static void plugIn() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(100, 0);
            }
        });
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public IBinder asBinder() {
                return new Binder();
            }
        });
    }
}
