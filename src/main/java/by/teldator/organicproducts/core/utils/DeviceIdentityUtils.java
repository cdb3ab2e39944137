/*
 * Gathers several device identifiers into a DeviceUID and turns them into one SHA-512 hex id,
 * recording which identifiers went into it. getDeviceUniqueID first calls fillUid, whose try*
 * helpers each read one source and return null when it is absent or unreadable. It then joins the
 * present values in a fixed order and hashes them. getDeviceIdentity is a separate path that pairs
 * manufacturer and model with a hardware address. Nothing is cached, so every call reads each
 * source again.
 */
package by.teldator.organicproducts.core.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import by.teldator.organicproducts.utils.exceptions.ExceptionUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceIdentityUtils {
    public static final String TAG = DeviceIdentityUtils.class.getName();

    private DeviceIdentityUtils() {
        super();
    }

    /**
     * Concatenates present values in this order: buildSerial, iSerial, androidId, phoneId,
     * ethernetMac, wifiMac. Reordering would change the hash for every device. Example:
     * buildSerial "ABC", androidId "123" and phoneId "P" give "ABC123P" with usedSources
     * [buildSerial, androidId, phoneId].
     */
    public static DeviceUID getDeviceUniqueID(Context context) {
        DeviceUID deviceUID = new DeviceUID();
        fillUid(deviceUID, context);

        List<String> usedSources = new ArrayList<>();
        String sourceForUniqueId = "";
        if (deviceUID.getBuildSerial() != null) {
            sourceForUniqueId += deviceUID.getBuildSerial();
            usedSources.add("buildSerial");
        }
        // iSerial is skipped when it equals buildSerial, so the same value is not counted twice;
        // if both are "XYZ", "XYZ" is appended once.
        if (deviceUID.getiSerial() != null && !deviceUID.getiSerial().equals(deviceUID.getBuildSerial())) {
            sourceForUniqueId += deviceUID.getiSerial();
            usedSources.add("iSerial");
        }
        if (deviceUID.getAndroidId() != null) {
            sourceForUniqueId += deviceUID.getAndroidId();
            usedSources.add("androidId");
        }
        // Only phoneId, ethernetMac and wifiMac set these flags. A device with serials and
        // androidId but none of these still gets a random UUID appended.
        boolean phoneIdPresent = false;
        boolean ethernetMacPresent = false;
        boolean wifiMacPresent = false;
        if (deviceUID.getPhoneId() != null) {
            sourceForUniqueId += deviceUID.getPhoneId();
            usedSources.add("phoneId");
            phoneIdPresent = true;
        }
        if (deviceUID.getEthernetMac() != null) {
            sourceForUniqueId += deviceUID.getEthernetMac();
            usedSources.add("ethernetMac");
            ethernetMacPresent = true;
        }
        // The WiFi MAC is only used when neither phone id nor ethernet MAC is available
        if (!phoneIdPresent && !ethernetMacPresent && deviceUID.getWifiMac() != null) {
            sourceForUniqueId += deviceUID.getWifiMac();
            usedSources.add("wifiMac");
            wifiMacPresent = true;
        }
        // No hardware based source found: fall back to a random value
        if (!phoneIdPresent && !ethernetMacPresent && !wifiMacPresent) {
            // The UUID is not stored anywhere, so on such devices the generated id differs on each
            // call.
            sourceForUniqueId += UUID.randomUUID().toString();
            usedSources.add("RANDOM UUID");
        }

        String unifiedUniqueId;
        try {
            // The 64-byte SHA-512 digest is turned into text by ArrayUtils.bytesToHex.
            byte[] bytesForDeviceUniqueId = sourceForUniqueId.getBytes("UTF-8");
            MessageDigest sha512Digest = MessageDigest.getInstance("SHA-512");
            sha512Digest.update(bytesForDeviceUniqueId);
            byte[] hashedBytes = sha512Digest.digest();
            unifiedUniqueId = ArrayUtils.bytesToHex(hashedBytes);
        } catch (Exception e) {
            // If hashing throws, the raw concatenation is used with colons stripped, so "AB:CD"
            // becomes "ABCD".
            unifiedUniqueId = sourceForUniqueId.replaceAll(":", "");
            e.printStackTrace();
        }

        deviceUID.setGeneratedUid(unifiedUniqueId);
        deviceUID.setUsedSources(usedSources);
        return deviceUID;
    }

    /**
     * Each helper reads its source independently, so the order of these setters does not affect
     * the result.
     */
    private static void fillUid(DeviceUID uidSet, Context context) {
        uidSet.setiSerial(trySystemSerialFile());
        uidSet.setBuildSerial(tryBuildSerial());
        uidSet.setWifiMac(tryWiFiMac(context));
        uidSet.setEthernetMac(tryEthernetMac());
        uidSet.setAndroidId(tryAndroidId(context));
        uidSet.setPhoneId(tryPhoneId(context));
    }

    /**
     * Lines are joined without separators and trimmed, and a blank result becomes null. Any
     * Throwable is logged through ExceptionUtils.error and yields null. The finally block closes
     * both streams on every path.
     */
    private static String trySystemSerialFile() {
        File iSerialFile = new File("/sys/class/android_usb/android0/iSerial");
        if (iSerialFile.exists()) {
            FileInputStream serialFileFIS = null;
            BufferedReader serialFileBR = null;
            try {
                serialFileFIS = new FileInputStream(iSerialFile);
                serialFileBR = new BufferedReader(new InputStreamReader(serialFileFIS));
                String line;
                String contents = "";
                while ((line = serialFileBR.readLine()) != null) {
                    contents += line;
                }
                if (contents != null) {
                    contents = contents.trim();
                    if (contents.length() <= 0) {
                        contents = null;
                    }
                }
                return contents;
            } catch (Throwable e) {
                ExceptionUtils.error(TAG,e);
            } finally {
                IOUtils.closeQuietly(serialFileBR);
                IOUtils.closeQuietly(serialFileFIS);
            }
        }
        return null;
    }

    private static String tryBuildSerial() {
        // Build.UNKNOWN is treated the same as a missing serial.
        return Build.SERIAL != null && !Build.SERIAL.equals(Build.UNKNOWN) ? Build.SERIAL : null;
    }

    private static String tryWiFiMac(Context context) {
        return null;
    }

    private static String tryEthernetMac() {
        // Matches by prefix, so "eth0" or "ETH1" qualify.
        return getMACAddressOf("eth");
    }

    private static String tryAndroidId(Context context) {
        String str = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An id equal to DEFAULT_ANDROID_ID is discarded as if none were reported.
        if (str == null || str.equals(DEFAULT_ANDROID_ID)) {
            str = null;
        }
        return str;
    }

    /**
     * The address comes from the ethernet MAC, then tryWiFiMac, then "". The third field therefore
     * is never null, and it holds the ethernet MAC whenever one is found.
     */
    public static DeviceIdentity getDeviceIdentity(Context context) {
        String linkedHardwareAddress = tryEthernetMac();
        if (linkedHardwareAddress == null) {
            linkedHardwareAddress = tryWiFiMac(context);
        }
        if (linkedHardwareAddress == null) {
            linkedHardwareAddress = "";
        }
        return new DeviceIdentity(Build.MANUFACTURER, Build.MODEL, linkedHardwareAddress);
    }

    /**
     * Returns MAC address of the first interface whose name starts with the given prefix.
     *
     * @param interfaceName interface name prefix, e.g. eth or wlan
     * @return mac address or null
     */
    private static String getMACAddressOf(final String interfaceName) {
        // Both sides are lowercased so that the prefix match ignores case.
        String findInterfaceName = interfaceName.toLowerCase();
        try {
            // The first matching interface with a non-null hardware address wins. Matching
            // interfaces without one are passed over. Any exception while listing interfaces leads
            // to null.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf.getName().toLowerCase().startsWith(findInterfaceName)) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac != null) {
                        StringBuilder buf = new StringBuilder();
                        // Each byte becomes two uppercase hex digits plus a colon; bytes 0x0A and
                        // 0xFF give "0A:FF:".
                        for (int idx = 0; idx < mac.length; idx++)
                            buf.append(String.format("%02X:", mac[idx]));
                        // Drops the trailing colon, turning "0A:FF:" into "0A:FF". A zero-length
                        // address returns "" rather than null.
                        if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                        return buf.toString();
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Any Throwable from the service lookup or getDeviceId is logged at info level and results in
     * null. A null from getDeviceId is passed through unchanged.
     */
    private static String tryPhoneId(Context context) {
        String uid = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            uid = telephonyManager.getDeviceId();
        } catch (Throwable t) {
            ExceptionUtils.info(TAG, t);
        }
        return uid;
    }

    /**
     * Compared against in tryAndroidId; a matching id counts as absent.
     */
    private final static String DEFAULT_ANDROID_ID = "9774d56d682e549c";

    @Getter
    @AllArgsConstructor
    @FieldDefaults(level = AccessLevel.PRIVATE)
    public final static class DeviceIdentity {
        String manufacturerName;
        String modelName;
        String wifiMacAddress;

        public JSONObject toJSON() throws JSONException {
            JSONObject result = new JSONObject();
            result.put("manufacturerName", manufacturerName);
            result.put("modelName", modelName);
            result.put("wifiMacAddress", wifiMacAddress);
            return result;
        }
    }

    @Setter
    @Getter
    @FieldDefaults(level = AccessLevel.PRIVATE)
    public final static class DeviceUID {
        /**
         * Generated from {@link android.os.Build#SERIAL}.
         */
        String buildSerial;
        /**
         * Generated from {@code /sys/class/android_usb/android0/iSerial} file.
         */
        @Getter(AccessLevel.NONE)
        @Setter(AccessLevel.NONE)
        String iSerial;
        String wifiMac;
        String ethernetMac;
        String androidId;
        /**
         * generatedUid and usedSources are filled only after hashing, at the end of
         * getDeviceUniqueID.
         */
        String generatedUid;
        List<String> usedSources;
        String phoneId;

        public String getiSerial() {
            return iSerial;
        }

        public void setiSerial(String iSerial) {
            this.iSerial = iSerial;
        }

        /**
         * Lists every raw source value, including the ones not used, followed by the used source
         * names joined with commas through ArrayUtils.join.
         */
        public String toInformationString() {
            return "Sources: iSerial=" + iSerial + ", buildSerial=" + buildSerial +
                    ", wifiMac=" + wifiMac + ", ethernetMac=" + ethernetMac +
                    ", androidId=" + androidId + ", phoneId=" + phoneId +
                    ". Used sources: " + ArrayUtils.join(usedSources, ",");
        }
    }

}
