/*
 * Derives a device id from the DRM system's unique id, salted with the app id and then hashed.
 * Different app ids therefore give different ids on one device.
 */
package com.fensatec.util.device_id.drm;

import android.media.MediaDrm;

import java.security.MessageDigest;
import java.util.UUID;

public class DrmDevideId {
    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    /**
     * MD5 of the Widevine device unique id followed by the app id, or "" where there is none.
     */
    public static String getMd5DeviceId(String appId) {
        MediaDrm drm = null;
        try {
            drm = new MediaDrm(WIDEVINE_UUID);
            byte[] id = drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
            if (id == null || id.length == 0) {
                return "";
            }
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(id);
            // String.valueOf makes a null appId hash as the text "null".
            md5.update(String.valueOf(appId).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : md5.digest()) {
                // Two lowercase hex digits per byte give a 32-character result.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Throwable t) {
            return "";
        } finally {
            // Releases the DRM session on every path, including the early empty return and
            // failures.
            if (drm != null) {
                drm.close();
            }
        }
    }
}
