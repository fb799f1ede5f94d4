/*
 * Collects device facts: build fields, CPU and GPU details, battery state, thermal and frequency
 * readings, mount points, root and emulator checks, address conversions and reflected method
 * lists. Nearly every reading goes through readSystemFile_Str_New, which returns null on any read
 * error, and its text is then parsed by readLong or fieldValue. Callers therefore get null, 0, -1
 * or "" rather than an exception when a file is missing on a device. Folder scans sort their
 * entries so the output order is stable.
 */
package xavier.llcwifi.maneger.utility;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Reads the device's facts from android.os.Build, /proc and /sys for InfoPage's report and the
 * network map.
 */
public final class SysInfo {

    /**
     * Fixed sysfs paths that exist only on some devices; reading one that is missing yields null.
     */
    private static final String GPU_CLOCK = "/sys/devices/platform/gpusysfs/gpu_clock";
    private static final String GPU_MIN_CLOCK = "/sys/devices/platform/gpusysfs/gpu_min_clock";
    private static final String GPU_MAX_CLOCK = "/sys/devices/platform/gpusysfs/gpu_max_clock";
    private static final String MALI_CLOCK = "/sys/class/misc/mali0/device/clock";
    private static final String MALI_UTILIZATION = "/sys/class/misc/mali0/device/utilization";
    private static final String BATT_CURRENT_NOW = "/sys/class/power_supply/battery/current_now";

    /**
     * Filled by getBatteryInfo; any field it cannot determine keeps its default of 0, "", null or
     * Integer.MIN_VALUE.
     */
    public static class BatteryInfo {
        /**
         * The raw EXTRA_PLUGGED value from the battery broadcast; 0 when unplugged or when the
         * extra is absent.
         */
        public int powerSource;
        /**
         * Percentage text such as "90 %"; stays empty when the broadcast has no usable level.
         */
        public String level = "";
        public int status;
        /**
         * Charge current in milliamps with one decimal; null when there is no current reading or
         * withRate is false.
         */
        public String chargeRate_Str;
        public int chargeRate_uA;
        /** Integer.MIN_VALUE while there is no raw reading. */
        public int chargeRate_uA_Raw = Integer.MIN_VALUE;
    }

    /**
     * WifiInfo and DhcpInfo give the address low byte first: 0x0100A8C0 is 192.168.0.1.
     */
    public static String ipv4AddressToStr(int addr) {
        // The top byte uses the unsigned shift, so an address whose last octet is 128 or more,
        // held in a negative int, prints as 200 rather than as a negative number.
        return (addr & 0xff) + "." + (addr >> 8 & 0xff) + "." + (addr >> 16 & 0xff) + "." + (addr >>> 24);
    }

    /**
     * The IPv6 address of the interface that holds this IPv4 address (low byte first), without
     * its scope; null when no interface holds it or it has no IPv6 address.
     */
    public static String getIPv6AddressForIPv4Addr(int addr) {
        try {
            // The bytes are laid out low byte first, the same order ipv4AddressToStr reads, which
            // rebuilds the address in network order.
            byte[] bytes = {(byte) addr, (byte) (addr >> 8), (byte) (addr >> 16), (byte) (addr >> 24)};
            NetworkInterface nif = NetworkInterface.getByInetAddress(InetAddress.getByAddress(bytes));
            if (nif != null) {
                // The first IPv6 address in the interface's enumeration order is returned,
                // whatever its kind.
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet6Address) {
                        String text = address.getHostAddress();
                        int scope = text.indexOf('%');
                        // "fe80::1%wlan0" becomes "fe80::1".
                        return scope < 0 ? text : text.substring(0, scope);
                    }
                }
            }
        } catch (IOException e) {
            // no such interface
        }
        return null;
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String build_Manufacturer() {
        return Build.MANUFACTURER;
    }

    public static String build_Hardware() {
        return Build.HARDWARE;
    }

    public static String build_Unknown() {
        return Build.UNKNOWN;
    }

    public static String getBuildPropPlatform() {
        // Takes the value after '=' on the ro.board.platform line, or null when the file or the
        // key is missing.
        return fieldValue(readSystemFile_Str_New("/system/build.prop"), "ro.board.platform", '=');
    }

    public static String getSoCModel_Str_New() {
        String machine = readSystemFile_Str_New("/sys/devices/soc0/machine");
        // The soc0 file wins; otherwise the name comes from SysInfoSingleTon's ARM hardware field
        // or its x86 model name.
        if (machine != null) {
            return machine.trim();
        }
        SysInfoSingleTon sysInfoST = SysInfoSingleTon.getInstance();
        return sysInfoST.CPUInfo_isARM ? sysInfoST.CPUInfo_ARM_CPUInfo.hardware : sysInfoST.CPUInfo_x86_ModelName;
    }

    public static String getCPUCoreArchitecture_Str_New() {
        String arch = fieldValue(readSystemFile_Str_New("/proc/cpuinfo"), "CPU architecture", ':');
        // A cpuinfo line such as "CPU architecture: 8" gives "ARMv8", and only the first such line
        // counts; where there is no such line, the JVM's os.arch property is returned.
        return arch != null ? "ARMv" + arch : System.getProperty("os.arch");
    }

    /**
     * Counts the CPUs in /sys/devices/system/cpu/possible, such as "0-3,6" for five.
     */
    public static int getCPUCoreCount() {
        String possible = readSystemFile_Str_New("/sys/devices/system/cpu/possible");
        if (possible == null) {
            // Without the sysfs file, falls back to the processors the runtime reports as
            // available, which can be fewer than the possible count.
            return Runtime.getRuntime().availableProcessors();
        }
        int count = 0;
        for (String range : possible.trim().split(",")) {
            String[] bounds = range.split("-");
            // Each "a-b" range adds b - a + 1 and a lone number adds 1, so "0-7" gives 8; a part
            // that is not a number throws NumberFormatException out of this method.
            count += bounds.length == 2 ? Integer.parseInt(bounds[1]) - Integer.parseInt(bounds[0]) + 1 : 1;
        }
        return count;
    }

    /**
     * The basic CPUID leaves of CPU 0 through the kernel's cpuid device; null where it can't be
     * read.
     */
    public static String dumpCPUIDRegisters() {
        try {
            // The file offset chosen with seek selects the leaf, and each 16-byte read returns
            // eax, ebx, ecx and edx.
            RandomAccessFile cpuid = new RandomAccessFile("/dev/cpu/0/cpuid", "r");
            try {
                StringBuilder sb = new StringBuilder();
                int[] regs = new int[4];
                // Leaf 0's eax reports the highest basic leaf and becomes the loop bound; the
                // second condition caps the dump at 32 leaves.
                for (long leaf = 0, maxLeaf = 0; leaf <= maxLeaf && leaf < 32; leaf++) {
                    cpuid.seek(leaf);
                    for (int i = 0; i < 4; i++) {
                        // readInt is big-endian, while the device gives registers in little-endian
                        // order, so the bytes are reversed.
                        regs[i] = Integer.reverseBytes(cpuid.readInt());
                    }
                    if (leaf == 0) {
                        maxLeaf = regs[0];
                    }
                    sb.append(String.format("%08x: eax=%08x ebx=%08x ecx=%08x edx=%08x\n", leaf, regs[0], regs[1], regs[2], regs[3]));
                }
                return sb.toString();
            } finally {
                cpuid.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** Min and max GPU clock in MHz, or null. */
    public static long[] getGPUClockRange_MHz() {
        Long min = readLong(GPU_MIN_CLOCK), max = readLong(GPU_MAX_CLOCK);
        // Both files must parse as numbers, or the whole range is null.
        return (min == null || max == null) ? null : new long[]{min, max};
    }

    /** Current GPU clock in MHz, 0 when unknown. */
    public static Long getCurrentGPUClock_MHz() {
        // The gpusysfs clock is tried before the Mali one; the first file that reads as a number
        // wins.
        for (String file : new String[]{GPU_CLOCK, MALI_CLOCK}) {
            Long clock = readLong(file);
            if (clock != null) {
                return clock;
            }
        }
        return 0L;
    }

    /** GPU utilization in percent, -1 when unknown. */
    public static int getGPUUtilization() {
        Long util = readLong(MALI_UTILIZATION);
        return util == null ? -1 : util.intValue();
    }

    /**
     * Battery state from the sticky battery broadcast; the charge rate averages the given number
     * of current_now readings (microamps). Null when there is no battery broadcast.
     */
    public static BatteryInfo getBatteryInfo(Context context, int samples, boolean withRate, boolean withRaw) {
        // A null receiver only fetches the last sticky battery broadcast without registering
        // anything, so nothing needs unregistering.
        Intent batt = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batt == null) {
            return null;
        }
        BatteryInfo info = new BatteryInfo();
        info.powerSource = batt.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        info.status = batt.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        int level = batt.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batt.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level >= 0 && scale > 0) {
            // Scales the raw level to a percentage: level 45 on a scale of 50 gives "90 %".
            info.level = (level * 100 / scale) + " %";
        }
        long sum = 0;
        int count = 0;
        // The readings are taken back to back with no pause; samples of 0 or less leave the charge
        // fields at their defaults.
        for (int i = 0; i < samples; i++) {
            Long current = readLong(BATT_CURRENT_NOW);
            if (current != null) {
                sum += current;
                count++;
            }
        }
        if (count > 0) {
            // The long sum is averaged and then cast to int: readings of 500000 and 700000 average
            // 600000 microamps.
            int uA = (int) (sum / count);
            if (withRaw) {
                info.chargeRate_uA_Raw = uA;
            }
            if (withRate) {
                info.chargeRate_uA = uA;
                // Locale.ENGLISH forces a dot as the decimal mark: 600000 microamps becomes
                // "600.0".
                info.chargeRate_Str = String.format(Locale.ENGLISH, "%.1f", uA / 1000f);
            }
        }
        return info;
    }

    /**
     * Pairs of release prefix and name, read two at a time; the first prefix that matches wins, so
     * the order matters.
     */
    private static final String[] RELEASE_NAMES = {"1.5", "Cupcake", "1.6", "Donut", "2.0", "Eclair", "2.1", "Eclair",
            "2.2", "Froyo", "2.3", "Gingerbread", "3", "Honeycomb", "4.0", "Ice Cream Sandwich", "4.1", "Jelly Bean",
            "4.2", "Jelly Bean", "4.3", "Jelly Bean", "4.4", "KitKat", "5", "Lollipop", "6", "Marshmallow",
            "7", "Nougat", "8", "Oreo", "9", "Pie", "10", "Quince Tart", "11", "Red Velvet Cake", "12", "Snow Cone",
            "13", "Tiramisu", "14", "Upside Down Cake", "15", "Vanilla Ice Cream", "16", "Baklava"};

    /** "4.4.2" gives "KitKat"; an unknown release gives "". */
    public static String decodeAndroidRelease_New(String release) {
        for (int i = 0; i < RELEASE_NAMES.length; i += 2) {
            // Appending "." to both sides makes a prefix match only at a part boundary: "4.4.2"
            // matches "4.4" and "5.1" matches "5", while "50" would not match "5".
            if ((release + ".").startsWith(RELEASE_NAMES[i] + ".")) {
                return RELEASE_NAMES[i + 1];
            }
        }
        return "";
    }

    public static boolean isAndroidEmulator() {
        // Any one of these build markers is enough to count as an emulator.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.MODEL.contains("Android SDK built for");
    }

    /** A test-keys build, an su binary or a root manager app counts as rooted. */
    public static boolean checkRootedDevice(Context context) {
        // The checks stop at the first hit, with the build tag checked first, then the files, then
        // the installed packages.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String su : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"}) {
            if (new File(su).exists()) {
                return true;
            }
        }
        for (String app : new String[]{"eu.chainfire.supersu", "com.topjohnwu.magisk"}) {
            try {
                // Throws NameNotFoundException when the package is absent, so reaching the return
                // means it is installed.
                context.getPackageManager().getPackageInfo(app, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return false;
    }

    /** Mount points in /proc/mounts that name an SD card or external storage; null if unread. */
    public static ArrayList<String> getSDCardMountPoints() {
        String mounts = readSystemFile_Str_New("/proc/mounts");
        if (mounts == null) {
            return null;
        }
        ArrayList<String> points = new ArrayList<>();
        for (String line : mounts.split("\n")) {
            String[] fields = line.split(" ");
            // Field 1 of each space-separated mounts line is the mount point; a point mounted
            // twice is listed twice.
            if (fields.length > 1 && (fields[1].contains("sdcard") || fields[1].startsWith("/storage/"))) {
                points.add(fields[1]);
            }
        }
        return points;
    }

    /** A file's text, or null when it can't be read. */
    public static String readSystemFile_Str_New(String path) {
        try {
            InputStream in = new FileInputStream(path);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // Decoded as UTF-8 once all bytes are read; an empty file gives "", not null.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A folder's entries, one a line, sorted; when any filter is non-null, only the names that
     * contain one of them, case aside. Null when the folder can't be read.
     */
    public static String enumDirContent(String dir, String... filters) {
        String[] names = new File(dir).list();
        if (names == null) {
            return null;
        }
        Arrays.sort(names);
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            boolean filtered = false, matched = false;
            for (String filter : filters) {
                if (filter != null) {
                    filtered = true;
                    // Names and filters are upper-cased in the English locale, so the match
                    // ignores case whatever the device locale is.
                    matched |= name.toUpperCase(Locale.ENGLISH).contains(filter.toUpperCase(Locale.ENGLISH));
                }
            }
            // With no filters, or only null ones, every entry is listed.
            if (!filtered || matched) {
                sb.append(name).append('\n');
            }
        }
        return sb.toString();
    }

    public static String enumTZTemps_New() {
        return enumFolders("/sys/class/thermal", "thermal_zone", "type", "temp");
    }

    public static String enumHWMonTemps_New() {
        return enumFolders("/sys/class/hwmon", "hwmon", "name", "temp1_input");
    }

    public static String enumCPUFreqFolders_New() {
        return enumFolders("/sys/devices/system/cpu", "cpu", "cpufreq/scaling_cur_freq",
                "cpufreq/scaling_min_freq", "cpufreq/scaling_max_freq");
    }

    public static String enumDevFreqFolders_New() {
        // An empty prefix matches every entry under devfreq.
        return enumFolders("/sys/class/devfreq", "", "cur_freq", "min_freq", "max_freq");
    }

    public static String enumTelephonyManagerMethodNames_New(TelephonyManager telMgr) {
        // Uses the instance's runtime class, which may be a subclass of TelephonyManager, so that
        // class's own declared methods are what get listed.
        return methodNames(telMgr.getClass());
    }

    public static String enumEthernetManagerMethodNames_New() {
        // The named class may not exist on a device, in which case methodNames returns null.
        return methodNames("android.net.EthernetManager");
    }

    public static String enumEthernetDevInfoMethodNames_New() {
        return methodNames("android.net.ethernet.EthernetDevInfo");
    }

    /** The value of the first "name : value" line (or "name=value" with separator '='), or null. */
    static String fieldValue(String text, String name, char separator) {
        if (text != null) {
            for (String line : text.split("\n")) {
                int sep = line.indexOf(separator);
                // sep > 0 skips lines with nothing before the separator, and the key is trimmed,
                // so "CPU architecture\t: 8" matches "CPU architecture".
                if (sep > 0 && line.substring(0, sep).trim().equals(name)) {
                    return line.substring(sep + 1).trim();
                }
            }
        }
        return null;
    }

    private static Long readLong(String path) {
        String text = readSystemFile_Str_New(path);
        try {
            // Only the first whitespace-separated token is parsed, so "450000000\n" gives
            // 450000000; text that is not a number gives null.
            return text == null ? null : Long.parseLong(text.trim().split("\\s+")[0]);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** For each folder in base whose name starts with prefix, the given files that can be read. */
    private static String enumFolders(String base, String prefix, String... files) {
        String[] entries = new File(base).list();
        if (entries == null) {
            return null;
        }
        // The sort compares strings, so "cpu10" comes before "cpu2".
        Arrays.sort(entries);
        StringBuilder sb = new StringBuilder();
        for (String entry : entries) {
            // A prefix also takes any other entry that starts with the same letters; files missing
            // in such folders are skipped because their reads return null.
            if (entry.startsWith(prefix)) {
                for (String file : files) {
                    String value = readSystemFile_Str_New(base + "/" + entry + "/" + file);
                    if (value != null) {
                        // Each readable file becomes one line of folder, file, a colon and the
                        // trimmed value.
                        sb.append(entry).append('/').append(file).append(": ").append(value.trim()).append('\n');
                    }
                }
            }
        }
        return sb.toString();
    }

    private static String methodNames(String className) {
        try {
            return methodNames(Class.forName(className));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static String methodNames(Class<?> cls) {
        TreeSet<String> names = new TreeSet<>();
        // getDeclaredMethods lists only the methods the class itself declares, not inherited ones,
        // and the TreeSet sorts the names and folds overloads into one entry.
        for (Method method : cls.getDeclaredMethods()) {
            names.add(method.getName());
        }
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            sb.append(name).append('\n');
        }
        return sb.toString();
    }
}
