/*
 * Keeps one device UUID in a static field for the whole process. The first instance fills it, and
 * later instances and getDeviceId reuse it.
 */
package com.org.app.util;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 设备标识：由 ANDROID_ID 得出的 UUID，取不到时为本次运行的随机 UUID
 */
public class DeviceIdFactory {

    private static UUID uuid;

    public DeviceIdFactory(Context context) {
        if (uuid == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // nameUUIDFromBytes hashes the ANDROID_ID into a version-3 UUID, so the same
            // ANDROID_ID gives the same UUID in every run. The random fallback changes with each
            // process.
            uuid = androidId != null ? UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8")))
                    : UUID.randomUUID();
        }
    }

    public UUID getDeviceId() {
        return uuid;
    }
}
