// Stand-in for AndroidUtilCode 1.2x (com.blankj.utilcode), not served for the support library:
// only the members this app calls.
// Each value is one file under the app's cache dir (cacheUtils/), written with Java serialization,
// so values survive a new instance and a restart.
package com.blankj.utilcode.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class CacheDiskUtils {

    private static final String TYPE_STRING = "st_";
    private static final String TYPE_SERIALIZABLE = "se_";

    private final File dir;

    private CacheDiskUtils(File dir) {
        this.dir = dir;
    }

    /**
     * Returns a new instance on every call here, while the library keeps one instance per cache
     * directory and hands that same instance back.
     */
    public static CacheDiskUtils getInstance() {
        return new CacheDiskUtils(new File(Utils.getApp().getCacheDir(), "cacheUtils"));
    }

    public void put(String key, String value) {
        write(TYPE_STRING, key, value);
    }

    public void put(String key, Serializable value) {
        write(TYPE_SERIALIZABLE, key, value);
    }

    public String getString(String key) {
        return (String) read(TYPE_STRING, key);
    }

    public Object getSerializable(String key) {
        return read(TYPE_SERIALIZABLE, key);
    }

    public boolean remove(String key) {
        boolean a = file(TYPE_STRING, key).delete();
        boolean b = file(TYPE_SERIALIZABLE, key).delete();
        return a || b;
    }

    public int getCacheCount() {
        String[] names = dir.list();
        return names == null ? 0 : names.length;
    }

    public boolean clear() {
        File[] files = dir.listFiles();
        boolean ok = true;
        if (files != null) {
            for (File f : files) {
                ok &= f.delete();
            }
        }
        return ok;
    }

    /** 文件名由类型前缀和 key 的 UTF-8 十六进制组成 */
    private File file(String type, String key) {
        StringBuilder sb = new StringBuilder(type);
        for (byte b : key.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            sb.append(String.format("%02x", b));
        }
        return new File(dir, sb.toString());
    }

    private void write(String type, String key, Object value) {
        if (value == null) {
            return;
        }
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(type, key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            file(type, key).delete();
        }
    }

    private Object read(String type, String key) {
        File f = file(type, key);
        if (!f.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
