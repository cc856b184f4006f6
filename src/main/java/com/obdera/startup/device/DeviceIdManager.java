/*
 * Resolves one device identifier by reconciling a copy kept in preferences with a copy kept in a
 * file named device at the root of external storage. When neither store has a value, it tries the
 * phone's IMEI, then getFallbackDeviceId, then createDeviceId. Whichever value is settled on is
 * written back to preferences and, when external storage is in use, to the file, so both stores
 * converge. When both stores hold a value, the preference copy wins.
 */
package com.obdera.startup.device;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.obdera.framework.prefs.PrefStore;
import com.obdera.framework.util.DeviceUtils;
import com.obdera.framework.util.FileUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.startup.prefs.DeviceIdStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 设备id解决策略
 */
public class DeviceIdManager extends DeviceUtils {
    /**
     * 解析deviceid
     */
    public static String resolveDeviceId(Context context) {
        // Stays empty only on the last-resort path, where the marker 1 is stored but an empty
        // string is returned.
        String deviceId = "";// 最终的deviceid
        PrefStore deviceIdStore = DeviceIdStore.getStore();// 从偏好设置中获取
        String deviceIdFromPref = deviceIdStore.getDeviceId();
        String deviceIdFromSDcard = "";// 从SDcard中获取
        // Left empty when external storage is not used or the file cannot be created, so later
        // writes then receive an empty path.
        String path = "";
        // 权限常量非空时使用SDcard路径
        if (Manifest.permission.READ_EXTERNAL_STORAGE != null
                && Manifest.permission.WRITE_EXTERNAL_STORAGE != null) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/device";// SDcard路径
            File file = new File(path);
            if (file.exists()) {
                try {
                    InputStream instream = new FileInputStream(file);
                    if (instream != null) {
                        InputStreamReader inputreader = new InputStreamReader(
                                instream);
                        BufferedReader buffreader = new BufferedReader(
                                inputreader);
                        try {
                            // Only the first line of the file is taken as the identifier.
                            deviceIdFromSDcard = buffreader.readLine();// 从SDcard文件中获取device字符串
                            buffreader.close();
                            instream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // When both stores hold a value, preferences win and the file is left
                        // unchanged: preference x with file y returns x. With an empty preference
                        // and file abc, abc is copied into preferences and returned.
                        if (!StringUtil.isEmpty(deviceIdFromSDcard)) {// SDcard中存在device id
                            if (StringUtil.isEmpty(deviceIdFromPref)) {// 偏好设置中不存在
                                deviceIdStore.saveDeviceId(deviceIdFromSDcard);
                                deviceIdFromPref = deviceIdFromSDcard;
                            }
                            deviceId = deviceIdFromPref;
                            return deviceId;
                        } else {// SDcard中不存在device,偏好设置中已经存在
                            // The file exists but its first line is empty, so the preference value
                            // is written into the file. If both are empty, control falls through
                            // to the IMEI lookup with path still set.
                            if (!StringUtil.isEmpty(deviceIdFromPref)) {
                                deviceId = deviceIdFromPref;
                                FileUtil.writeFile(path, deviceId, "");
                                return deviceId;
                            }
                        }
                    }
                } catch (FileNotFoundException e) {
                    // Opening failed even though exists returned true, so only a stored preference
                    // value can answer here; otherwise the generation chain below runs.
                    e.printStackTrace();
                    // 文件不存在,SDcard读取失败
                    if (!StringUtil.isEmpty(deviceIdFromPref)) {// 偏好设置中已经存在
                        deviceId = deviceIdFromPref;
                        return deviceId;
                    }
                }
            } else {// 不存在
                try {
                    FileUtil.createFile(path);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Clearing the path marks the file as unusable for the writes that follow.
                    path = "";
                } finally {
                    // The finally block runs whether creation succeeded or not, so a preference
                    // value is still returned and written to the path, which may now be empty.
                    if (!StringUtil.isEmpty(deviceIdFromPref)) {// 偏好设置中已经存在
                        deviceId = deviceIdFromPref;
                        FileUtil.writeFile(path, deviceId, "");
                        return deviceId;
                    }
                }

            }
        } else {
            // 不使用SDcard
            if (!StringUtil.isEmpty(deviceIdFromPref)) {// 偏好设置中已经存在
                deviceId = deviceIdFromPref;
                return deviceId;
            }
        }
        // No stored identifier was found. Each source below is tried in order, and the first
        // acceptable one is saved to preferences, written to the file and returned.
        try {
            // 获取phone的ime
            deviceId = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            // Only an IMEI that passes the inherited isValidDeviceId check is kept; a rejected or
            // throwing lookup moves on to the fallback.
            if (isValidDeviceId(deviceId)) {
                deviceIdStore.saveDeviceId(deviceId);
                if (Manifest.permission.READ_EXTERNAL_STORAGE != null
                        && Manifest.permission.WRITE_EXTERNAL_STORAGE != null) {
                    FileUtil.writeFile(path, deviceId, "");
                }
                return deviceId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            deviceId = getFallbackDeviceId(context);
            // The fallback value is accepted as long as it is non-empty.
            if (StringUtil.isNotEmpty(deviceId)) {
                deviceIdStore.saveDeviceId(deviceId);
                if (Manifest.permission.READ_EXTERNAL_STORAGE != null
                        && Manifest.permission.WRITE_EXTERNAL_STORAGE != null) {
                    FileUtil.writeFile(path, deviceId, "");
                }
                return deviceId;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Marker stored in place of an identifier when even generation yields nothing.
        int deviceInt = 1;
        try {
            deviceId = createDeviceId(context);
            deviceIdStore.saveDeviceId(deviceId);
            if (Manifest.permission.READ_EXTERNAL_STORAGE != null
                    && Manifest.permission.WRITE_EXTERNAL_STORAGE != null) {
                FileUtil.writeFile(path, deviceId, "");
            }
        } catch (Exception e1) {

            e1.printStackTrace();
            // If createDeviceId returned a value but a later save or write threw, that value is
            // still kept and persisted again.
            if (StringUtil.isNotEmpty(deviceId)) {
                deviceIdStore.saveDeviceId(deviceId);
                if (Manifest.permission.READ_EXTERNAL_STORAGE != null
                        && Manifest.permission.WRITE_EXTERNAL_STORAGE != null) {
                    FileUtil.writeFile(path, deviceId, "");
                }
            } else {
                // Preferences and the file get the text 1, while the caller receives an empty
                // string.
                deviceIdStore.saveDeviceId(deviceInt + "");
                deviceId = "";
                if (Manifest.permission.READ_EXTERNAL_STORAGE != null
                        && Manifest.permission.WRITE_EXTERNAL_STORAGE != null) {
                    FileUtil.writeFile(path, deviceInt + "", "");
                }
            }
        }

        return deviceId;
    }
}
