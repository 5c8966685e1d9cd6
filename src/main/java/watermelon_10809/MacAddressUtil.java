/*
 * Produces a per-install identifier from the device MAC address. getMacAddress returns a value
 * held in memory or in shared preferences if there is one. Otherwise it reads a MAC by a method
 * chosen from the SDK level, uses a random UUID when nothing usable is found, passes the result
 * through HashUtils.hash, and stores the hash in both places. Below Android 6 it asks WifiManager.
 * On 6.x it runs cat on the wlan0 sysfs file and then reads eth0. From 7 on it tries the interface
 * of the first non-loopback IPv4 address, then the first interface with any hardware address, then
 * busybox ifconfig output.
 */
package watermelon_10809;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.utils.AppContextHolder;
import com.qihoo.utils.HashUtils;
import com.qihoo.utils.PrefUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public class MacAddressUtil {

    /**
     * These are kept only to compare with SDK_INT when choosing a reader.
     */
    private static int sdkMarshmallow = Build.VERSION_CODES.M;
    private static int sdkNougat = Build.VERSION_CODES.N;
    /**
     * In-memory copy of the stored hash. Once it is set, no hardware is read again in this
     * process.
     */
    private static String macAddress;

    public static String getMacAddress() {
        if (TextUtils.isEmpty(macAddress)) {
            // The empty default means nothing has been stored yet, which leads on to reading the
            // hardware.
            macAddress = PrefUtils.getString("BaoHe_only_pref", AppContextHolder.getAppContext(), "SHARE_PF_KEY_MAC_ADDRESS", "");
        }

        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }

        String localMacAddress = "";

        // An exception from any reader leaves localMacAddress empty, and the UUID fallback below
        // then applies.
        try {
            Context context = AppContextHolder.getAppContext();
            if (Build.VERSION.SDK_INT < sdkMarshmallow) {
                localMacAddress = getWifiMacAddress(context);
            } else if (Build.VERSION.SDK_INT < sdkNougat && Build.VERSION.SDK_INT >= sdkMarshmallow) {
                localMacAddress = readMacAddress(context);
            } else if (Build.VERSION.SDK_INT >= sdkNougat) {
                // getNetworkInterfaceMac returns null on any failure, which isEmpty treats as
                // empty; it is called again here to take the value.
                if (!TextUtils.isEmpty(getNetworkInterfaceMac())) {
                    localMacAddress = getNetworkInterfaceMac();
                } else if (!TextUtils.isEmpty(getFirstHardwareMac())) {
                    localMacAddress = getFirstHardwareMac();
                } else {
                    localMacAddress = getBusyboxMac();
                }
            }
        } catch (Exception e) {
        }

        //未取到有效mac地址时使用随机UUID
        if (TextUtils.isEmpty(localMacAddress) || "02:00:00:00:00:00".equals(localMacAddress)) {
            // The placeholder address is handled like no address. Because the hash is stored, the
            // random value stays stable for as long as the preference survives.
            localMacAddress = UUID.randomUUID().toString();
        }
        // Only the hash is kept and returned, never the raw address.
        macAddress = HashUtils.hash(localMacAddress);
        PrefUtils.putString("BaoHe_only_pref", AppContextHolder.getAppContext(), "SHARE_PF_KEY_MAC_ADDRESS", macAddress);
        return macAddress;
    }

    /**
     * Exceptions thrown here are not caught; getMacAddress catches them and falls back to a UUID.
     */
    public static String getWifiMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * 通过读取配置文件来获取Mac地址,两种方法，读取/sys/class/net/wlan0/address或者/sys/class/net/eth0/address
     */
    public static String readMacAddress(Context context) {
        // getMacAddress calls this only at API 23, so this branch runs only for direct callers on
        // older levels.
        if (Build.VERSION.SDK_INT < sdkMarshmallow) {
            String checkWifiAddr = getWifiMacAddressChecked(context);
            if (!TextUtils.isEmpty(checkWifiAddr)) {
                return checkWifiAddr;
            }
        }

        String macSerial = "";
        String line = "";
        try {
            // Only the first line of the command output is used, trimmed.
            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = null;
            LineNumberReader input = null;
            try {
                ir = new InputStreamReader(process.getInputStream());
                input = new LineNumberReader(ir);
                // The loop ends after the first non-null line, or at once when the stream is
                // empty, because readLine returns null.
                while (null != line) {
                    line = input.readLine();
                    if (line != null) {
                        macSerial = line.trim();// 去空格
                        break;
                    }
                }
            } catch (IOException ex) {
            } finally {
                if (ir != null) {
                    ir.close();
                }
                if (input != null) {
                    input.close();
                }
            }
        } catch (Exception e) {
            Log.e("----->NetInfoManager", "getMacAddress:" + e.toString());
        }
        // The eth0 text is uppercased and cut to 17 characters, the length of six two-digit hex
        // groups joined by five colons (6*2+5). A shorter file makes substring throw; that is
        // logged, and the empty macSerial is returned.
        if (macSerial == null || "".equals(macSerial)) {
            try {
                return readFileContent("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("----->NetInfoManager", "getMacAddress:" + e.toString());
            }
        }
        return macSerial;
    }

    /**
     * 有访问WIFI权限时通过WifiManager获取mac地址
     */
    private static String getWifiMacAddressChecked(Context context) {
        // Stays empty when the permission is missing or the lookup throws.
        String macAddress = "";
        if (hasWifiStatePermission(context)) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            try {
                WifiInfo info = wifi.getConnectionInfo();
                macAddress = info.getMacAddress();
            } catch (Exception e) {
                Log.e("----->NetInfoManager", "getMacAddress0:" + e.toString());
            }
        }

        return macAddress;
    }


    /**
     * 仅仅判断是否有访问WIFI权限
     *
     * @return: boolean
     */
    private static boolean hasWifiStatePermission(Context context) {
        // checkCallingOrSelfPermission passes if either the calling process or this app holds the
        // permission.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
            Log.e("----->NetInfoManager", "isAccessWifiStateAuthorized:" + "access wifi state is enabled");
            return true;
        }
        return false;
    }

    private static String readFileContent(String filePath) throws Exception {
        // FileReader decodes with the platform default charset.
        FileReader fileReader = new FileReader(filePath);
        String content = readAllText(fileReader);
        fileReader.close();
        return content;
    }

    private static String readAllText(Reader reader) throws Exception {
        StringBuilder content = new StringBuilder();
        int count;
        // Reads in 4096-char chunks until read returns -1 at end of stream.
        int max = 1024 * 4;
        char[] buffer = new char[max];
        while ((count = reader.read(buffer)) >= 0) {
            content.append(buffer, 0, count);
        }
        return content.toString();
    }

    /**
     * 获取本地连接网络的mac地址
     */
    public static String getNetworkInterfaceMac() {
        String macSerial = null;
        try {
            // If no address is found, getByInetAddress is given null and throws.
            // getHardwareAddress can also return null and make mac.length throw. Either way the
            // method returns null.
            byte[] mac = NetworkInterface.getByInetAddress(getLocalInetAddress()).getHardwareAddress();
            StringBuffer buf = new StringBuffer();
            for (int idx = 0; idx < mac.length; idx++) {
                if (idx != 0) {
                    buf.append(':');
                }
                byte aim = mac[idx];
                // Masking with 0xFF turns the signed byte into 0..255, e.g. byte -86 gives 170,
                // hex "aa". Single digits are padded, so 5 becomes "05", and the joined text is
                // uppercased to "AA:05:...".
                String hexStr = Integer.toHexString(aim & 0xFF);
                if (hexStr.length() == 1) {
                    hexStr = '0' + hexStr;
                }
                buf.append(hexStr);
            }
            macSerial = buf.toString().toUpperCase();
        } catch (Exception e) {

        }

        return macSerial;
    }

    /**
     * Returns the first address, in interface enumeration order, that is not loopback and has no
     * ':' in its text form, which excludes IPv6. Returns null if there is none or if enumeration
     * fails.
     */
    private static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            //列举
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();

            while (en_netInterface.hasMoreElements()) {
                //是否还有元素
                NetworkInterface ni = en_netInterface.nextElement();
                //得到下一个元素
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();
                //得到一个ip地址的列举
                while (en_ip.hasMoreElements()) {
                    // A rejected address is reset to null, so the last one checked is not mistaken
                    // for a match after the inner loop ends.
                    ip = en_ip.nextElement();
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1)
                        break;
                    else
                        ip = null;
                }

                // Leaves the outer loop as soon as any interface gave a match.
                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return ip;
    }


    /**
     * 获取第一个有硬件地址的网卡的mac地址
     */

    public static String getFirstHardwareMac() {
        // Walks interfaces in enumeration order and returns the first non-null formatted address.
        // Interfaces that throw are skipped, and it returns null if none has an address.
        Enumeration<NetworkInterface> nets = null;
        try {
            nets = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        String first = null;
        if (nets == null) {
            return first;
        }
        for (; nets.hasMoreElements(); ) {
            NetworkInterface intf = nets.nextElement();

            try {
                first = formatMacBytes(intf.getHardwareAddress());
            } catch (SocketException e) {
                e.printStackTrace();
                continue;
            }
            if (first != null) {
                break;
            }
        }
        return first;
    }

    /**
     * %02X on a Byte prints the unsigned value as two uppercase hex digits, e.g. -85 as "AB". Each
     * is followed by ':', and the trailing colon is removed, giving "AB:CD:...". Null or empty
     * input gives null.
     */
    private static String formatMacBytes(byte[] macBytes) {
        if (macBytes != null && macBytes.length != 0) {
            StringBuilder mac = new StringBuilder();
            int length = macBytes.length;

            for (int i = 0; i < length; ++i) {
                byte b = macBytes[i];
                mac.append(String.format("%02X:", new Object[]{Byte.valueOf(b)}));
            }

            if (mac.length() > 0) {
                mac.deleteCharAt(mac.length() - 1);
            }

            return mac.toString();
        } else {
            return null;
        }
    }

    public static String getBusyboxMac() {
        String mac = execAndFindLine("busybox ifconfig", "HWaddr");
        // execAndFindLine gives null when no line contained the keyword, and this becomes "".
        if (mac == null) {
            return "";
        }
        if (mac.length() > 0 && mac.contains("HWaddr")) {
            // Keeps the text from just after the six-letter keyword, so a space following it
            // stays, up to but not including the line's last character.
            mac = mac.substring(mac.indexOf("HWaddr") + 6, mac.length() - 1);
        }
        return mac;
    }

    /**
     * 返回包含关键字的那一行，读到末尾仍未找到时返回null；出错时返回已拼接的输出
     */
    private static String execAndFindLine(String command, String keyword) {
        // data joins only the lines before a match, without separators, and is returned only on
        // the failure paths.
        String data = "";
        String line = null;
        InputStreamReader ish = null;
        BufferedReader bufferedReader = null;
        try {
            Process process = Runtime.getRuntime().exec(command);
            try {
                ish = new InputStreamReader(process.getInputStream());
                bufferedReader = new BufferedReader(ish);
                while (true) {
                    line = bufferedReader.readLine();
                    // The matching line ends the loop and is not added to data.
                    if (line == null || line.contains(keyword)) {
                        break;
                    }
                    data += line;
                }
            } catch (IOException e) {
                if (ish != null) {
                    ish.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                return data;
            } catch (RuntimeException | Error e) {
                if (ish != null) {
                    ish.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                // A rethrown RuntimeException is caught by the outer catch, which returns data,
                // while an Error propagates to the caller.
                throw e;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return data;
        }
        try {
            // This is reached only after the loop ended normally, so both readers were created.
            ish.close();
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is the line containing the keyword, or null if the output ended without one.
        return line;
    }
}
