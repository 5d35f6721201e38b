/*
 * Gathers device, network, locale and session details into an ampersand-joined key=value string
 * and encodes it through ParamCodec. Device identity comes from the fallback chain in getSid: a
 * random UUID kept RC4-encrypted in the app files directory, then the system serial property, then
 * a digit string built from Build field lengths. Session values are read from the shared
 * UserSession at call time, and most nullable ones become "" before joining.
 */
package com.org.app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.org.app.core.UserSession;

import java.util.UUID;

public class RequestParams {
    public static String getEncryptedParams() {
        // Produces "0" followed by the encoded query string, since ParamCodec.encode adds no
        // random padding.
        return ParamCodec.encode(buildParams());
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String buildParams() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) AppUtil.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Stays "" when there is no active network, becomes "1" for Wi-Fi and "2" for any other
        // connection type.
        String networkType = "";
        if (activeNetworkInfo != null) {
            if ("wifi".equalsIgnoreCase(activeNetworkInfo.getTypeName())) {
                networkType = "1";
            } else {
                networkType = "2";
            }
        }
        // The clock is read once so the timestamp field and the safety hash use the same second;
        // two reads could differ across a second boundary.
        String stamp = getTimeStamp();
        // Null session values are replaced by "" in the named fields, but the safety hash
        // concatenates getUsername() and getToken() directly, where Java renders a null as "null".
        return "sid=" + getSid()
                + "&sid2=" + getSid2()
                + "&mtype=" + Build.MANUFACTURER
                + "&lang=" + getLanguage(AppUtil.getAppContext())
                + "&net=" + networkType
                + "&mac=" + AppUtil.getMacAddress()
                + "&osver=" + Build.VERSION.RELEASE
                + "&os_ver=" + Build.VERSION.RELEASE
                + "&sdk_ver=" + AppUtil.getVersionName()
                + "&device_model=" + Build.MODEL
                + "&device_type=" + getDeviceType()
                + "&app_id=" + UserSession.getInstance().getLoginType()
                + "&channel=" + (CommonUtils.isNull(UserSession.getInstance().getUsername()) ? "" : UserSession.getInstance().getUsername())
                + "&ver=" + AppUtil.getVersionName()
                + "&user_id=" + (CommonUtils.isNull(UserSession.getInstance().getUserId()) ? "" : UserSession.getInstance().getUserId())
                + "&usertoken=" + (CommonUtils.isNull(UserSession.getInstance().getUserToken()) ? "" : UserSession.getInstance().getUserToken())
                + "&nickname=" + (CommonUtils.isNull(UserSession.getInstance().getUserNickname()) ? "" : UserSession.getInstance().getUserNickname())
                + "&area_server_id=66173"
                + "&area_server_name=" + (CommonUtils.isNull(UserSession.getInstance().getUsername()) ? "" : UserSession.getInstance().getUsername())
                + "&role_id=" + (CommonUtils.isNull(UserSession.getInstance().getUserId()) ? "" : UserSession.getInstance().getUserId())
                + "&role_name=" + (CommonUtils.isNull(UserSession.getInstance().getUserNickname()) ? "" : UserSession.getInstance().getUserNickname())
                + "&role_level=0"
                + "&system=Android"
                + "&timestamp=" + stamp
                // signature over the identifying fields, the timestamp and the token
                + "&safety=" + Md5Util.md5(UserSession.getInstance().getLoginType() + UserSession.getInstance().getUsername() + AppUtil.getMacAddress() + getSid() + stamp + UserSession.getInstance().getToken());
    }

    public static String getTimeStamp() {
        return CommonUtils.getTimeStamp();
    }

    /**
     * Reads the hidden system property ro.serialno through reflection; any exception, including
     * the class or method being unavailable, leaves the result null.
     */
    public static String getSerialNumber() {
        String serial = null;
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            serial = (String) cls.getMethod("get", new Class[]{String.class}).invoke(cls, new Object[]{"ro.serialno"});
        } catch (Exception e) {
        }

        return serial;
    }

    /**
     * Once the file exists every call returns the same value: the first call stores a fresh UUID
     * encrypted with CodecUtil.rc4Encrypt and later calls decrypt it. If storing throws, the
     * previously read value is kept, and the result is never null.
     */
    public static String getUuid() {
        String filePath = FileUtil.getFilesDirPath().concat("app_ua_uuid_file_ul");
        String storedUuid = CodecUtil.rc4Decrypt(FileUtil.readFile(filePath));
        String uuid;

        try {
            if (CommonUtils.isEmpty(storedUuid)) {
                uuid = UUID.randomUUID().toString();
                String encryptUuid = CodecUtil.rc4Encrypt(uuid);
                FileUtil.writeFile(encryptUuid, FileUtil.getFilesDirPath(), "app_ua_uuid_file_ul");
            } else {
                uuid = storedUuid;
            }
        } catch (Exception e) {
            e.printStackTrace();
            uuid = storedUuid;
        }

        return CommonUtils.isNotEmpty(uuid) ? uuid : "";
    }

    /**
     * Tries the stored UUID, then the serial number, then the Build-derived id, stopping at the
     * first non-empty value.
     */
    public static String getSid() {
        String sid = "";

        if (CommonUtils.isEmpty(sid)) {
            sid = getUuid();
        }

        if (CommonUtils.isEmpty(sid)) {
            sid = getSerialNumber();
        }

        if (CommonUtils.isEmpty(sid)) {
            sid = getFakeDeviceId();
        }

        return sid;
    }

    // pseudo device id made of the build property lengths
    public static String getFakeDeviceId() {
        // The expression starts with the string "35", so each later length % 10 is appended as one
        // digit instead of being summed, giving 15 characters; a BOARD of length 17 contributes
        // the digit 7.
        return "35" + Build.BOARD.length() % 10
                + Build.BRAND.length() % 10
                + Build.CPU_ABI.length() % 10
                + Build.DEVICE.length() % 10
                + Build.DISPLAY.length() % 10
                + Build.HOST.length() % 10
                + Build.ID.length() % 10
                + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10
                + Build.TAGS.length() % 10
                + Build.TYPE.length() % 10
                + Build.USER.length() % 10;
    }

    public static String getSid2() {
        // A new DeviceIdFactory is built on every call, and the result is its getDeviceId()
        // rendered with toString().
        return (new DeviceIdFactory(AppUtil.getAppContext())).getDeviceId().toString();
    }

    public static String getDeviceType() {
        // "2" for tablets and "1" otherwise.
        return isTablet() ? "2" : "1";
    }

    public static boolean isTablet() {
        // The masked size values run from small up to xlarge, so both large and xlarge screens
        // count as tablets.
        return (AppUtil.getAppContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
