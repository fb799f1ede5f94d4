/*
 * Builds plain-text device reports for the app. An InfoPage wraps a caller-supplied list of
 * ListItem rows, which are added through addListItem and looked up by id or by sensor with
 * pFindItem; reportPage turns that list into "field: value" lines and can mask network
 * identifiers. generateReport instead gathers a fresh diagnostic dump from SysInfo, the
 * SysInfoSingleTon cache, Build constants, the display and storage APIs, and many sysfs and proc
 * files, but only when the author version is requested. sendReportInEmail runs generateReport on a
 * worker thread behind a progress dialog, then hands the text to an e-mail chooser on the UI
 * thread.
 */
package xavier.llcwifi.maneger.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class InfoPage {
	/**
	 * Row ids, compared with == in reportPage and pFindItem, so two names that share a value
	 * select the same rows; the fixed rows use the 2000 series.
	 */
	public static final int IID_SENSOR				= 2000;
	public static final int IID_CPULOAD				= 2001;
	public static final int IID_AVAIL_MEM			= 2002;
	public static final int IID_OGLES_EXT			= 2003;
	public static final int IID_BATT_STATUS			= 2004;
	public static final int IID_BATT_HEALTH			= 2005;
	public static final int IID_BATT_LEVEL			= 2006;
	public static final int IID_BATT_PWRSRC			= 2007;
	public static final int IID_BATT_TEMP			= 2008;
	public static final int IID_BATT_VOLT			= 2009;
	public static final int IID_BATT_CHGCNT			= 2010;
	public static final int IID_BATT_CURRNOW		= 2011;
	public static final int IID_BATT_ENECNT			= 2012;
	public static final int IID_UPTIME				= 2013;
	public static final int IID_PRIVATE				= 2014;
	public static final int IID_CURR_GPU_CLK		= 2015;
	public static final int IID_NO_SENSOR			= 2016;
	public static final int IID_DEV_FEAT			= 2017;
	public static final int IID_ABOUT				= 2018;
	public static final int IID_DIV_DEVICE			= 2019;
	public static final int IID_DIV_DEVICE_1ST		= 2020;
	public static final int IID_CELL_NETTYPE_SIM0	= 2021;
	public static final int IID_CELL_NETTYPE_SIM1	= 2022;
	public static final int IID_CELL_NETTYPE_SIM2	= 2023;
	public static final int IID_CELL_NETTYPE_SIM3	= 2024;
	public static final int IID_CELL_DATASTATE_SIM0	= 2025;
	public static final int IID_CELL_DATASTATE_SIM1	= 2026;
	public static final int IID_CELL_DATASTATE_SIM2	= 2027;
	public static final int IID_CELL_DATASTATE_SIM3	= 2028;
	public static final int IID_CELL_DATAACT_SIM0	= 2029;
	public static final int IID_CELL_DATAACT_SIM1	= 2030;
	public static final int IID_CELL_DATAACT_SIM2	= 2031;
	public static final int IID_CELL_DATAACT_SIM3	= 2032;
	public static final int IID_CELL_ROAMING_SIM0	= 2033;
	public static final int IID_CELL_ROAMING_SIM1	= 2034;
	public static final int IID_CELL_ROAMING_SIM2	= 2035;
	public static final int IID_CELL_ROAMING_SIM3	= 2036;
	public static final int IID_WIFI_SSID			= 2037;
	public static final int IID_WIFI_BSSID			= 2038;
	public static final int IID_WIFI_HIDDEN_SSID	= 2039;
	public static final int IID_WIFI_IPV4ADDR		= 2040;
	/**
	 * Alias of IID_WIFI_IPV4ADDR, so the IID_WIFI_IPADDR case label in reportPage also covers IPv4
	 * rows, and the two names can never both appear as case labels in one switch.
	 */
	public static final int IID_WIFI_IPADDR			= IID_WIFI_IPV4ADDR;
	public static final int IID_WIFI_RSSI			= 2041;
	/**
	 * 2048 is out of sequence with its neighbours; it sits after 2047, which IID_SYSFILE and
	 * IID_GPU_VOLT share.
	 */
	public static final int IID_WIFI_IPV6ADDR		= 2048;
	public static final int IID_WIFI_LINKSPEED		= 2042;
	public static final int IID_WIFI_FREQ			= 2043;
	public static final int IID_APP					= 2044;
	public static final int IID_GPU_UTIL			= 2045;
	public static final int IID_CODEC				= 2046;
	public static final int IID_SYSFILE				= 2047;
	/**
	 * Same value as IID_SYSFILE, so pFindItem(2047) returns whichever of those rows comes first in
	 * the list.
	 */
	public static final int IID_GPU_VOLT			= 2047;   //SYSFILE

	/**
	 * Temperature-sensor ids sit in the 1000 to 1401 range, apart from the 2000-series row ids
	 * above.
	 */
	public static final int IID_TEMPSENSOR_TZ0		= 1000;
	public static final int IID_TEMPSENSOR_HWMON0	= 1200;
	public static final int IID_TEMPSENSOR_CORETEMP	= 1400;
	public static final int IID_TEMPSENSOR_BATT		= 1401;
	
	/**
	 * One report row: id chooses the formatting in reportPage and is the key for pFindItem(int),
	 * and sensor is the key for pFindItem(Sensor); row and icon are stored but never read in this
	 * class. As a non-static inner class it needs an enclosing InfoPage, which addListItem
	 * supplies implicitly.
	 */
	public class ListItem {
	    public String field;
	    public String value;
	    public int id;
	    public int row;
        public Sensor sensor;
        public Drawable icon = null;
	
	    public ListItem(String _field, String _value, int _id, int _row, Sensor _sensor)
	    {
	        field = _field;
	        value = _value;
	        id = _id;
	        row = _row;
	        sensor = _sensor;
	    }
	}

	public static final int IID_CPU_CLK_CORE0 = 1;
	
	/**
	 * Battery sysfs paths that are only dumped, one by one, in the Battery Files section of
	 * generateReport.
	 */
	private static final String BATT_FILE01 = "/sys/class/power_supply/battery/batt_attr_text";
	private static final String BATT_FILE02 = "/sys/class/power_supply/battery/batt_current";
	private static final String BATT_FILE03 = "/sys/class/power_supply/battery/batt_current_now";
	private static final String BATT_FILE04 = "/sys/class/power_supply/battery/batt_current_ua_avg";
	private static final String BATT_FILE05 = "/sys/class/power_supply/battery/batt_current_ua_now";
	private static final String BATT_FILE06 = "/sys/class/power_supply/battery/batt_power_meter";
	private static final String BATT_FILE07 = "/sys/class/power_supply/battery/BatteryAverageCurrent";
	private static final String BATT_FILE08 = "/sys/class/power_supply/battery/charge_counter";
	private static final String BATT_FILE09 = "/sys/class/power_supply/battery/charge_counter_ext";
	private static final String BATT_FILE10 = "/sys/class/power_supply/battery/chg_current_adc";
	private static final String BATT_FILE11 = "/sys/class/power_supply/battery/current_avg";
	private static final String BATT_FILE12 = "/sys/class/power_supply/battery/current_now";
	private static final String BATT_FILE13 = "/sys/devices/platform/battery/power_supply/battery/BatteryAverageCurrent";

	/**
	 * Mali GPU files, dumped in the Mali Files section together with two paths that are written
	 * inline there.
	 */
	private static final String MALI_FILE1 = "/sys/devices/platform/mali.0/clock";
	private static final String MALI_FILE2 = "/sys/class/misc/mali0/device/asv_table";
	private static final String MALI_FILE3 = "/sys/class/misc/mali0/device/available_frequencies";
	private static final String MALI_FILE4 = "/sys/class/misc/mali0/device/clock";
	private static final String MALI_FILE5 = "/sys/class/misc/mali0/device/core_mask";
	private static final String MALI_FILE6 = "/sys/class/misc/mali0/device/dvfs_table";
	private static final String MALI_FILE7 = "/sys/class/misc/mali0/device/norm_utilization";
	private static final String MALI_FILE8 = "/sys/class/misc/mali0/device/utilization";
	private static final String MALI_FILE9 = "/sys/class/misc/mali0/device/utilization_stats";

	/**
	 * gpusysfs files, dumped in the GpuSysFs Files section; the gpu_governor path is written only
	 * inline in that list.
	 */
	private static final String GSYS_FILE01 = "/sys/devices/platform/gpusysfs/gpu_clock";
	private static final String GSYS_FILE02 = "/sys/devices/platform/gpusysfs/gpu_cores_config";
	private static final String GSYS_FILE03 = "/sys/devices/platform/gpusysfs/gpu_freq_table";
	private static final String GSYS_FILE04 = "/sys/devices/platform/gpusysfs/gpu_max_clock";
	private static final String GSYS_FILE05 = "/sys/devices/platform/gpusysfs/gpu_mem";
	private static final String GSYS_FILE06 = "/sys/devices/platform/gpusysfs/gpu_min_clock";
	private static final String GSYS_FILE07 = "/sys/devices/platform/gpusysfs/gpu_model";
	private static final String GSYS_FILE08 = "/sys/devices/platform/gpusysfs/gpu_tmu";
	private static final String GSYS_FILE09 = "/sys/devices/platform/gpusysfs/gpu_version";
	private static final String GSYS_FILE10 = "/sys/devices/platform/gpusysfs/gpu_voltage";
	
	/**
	 * OMAP debugfs clock files; both are dumped in the OMAP Files section.
	 */
	private static final String OMAP_FILE1 = "/sys/kernel/debug/clock/virt_38400000_ck/sys_clkin_ck/dpll_per_ck/dpll_per_x2_ck/dpll_per_m7x2_ck/gpu_fck/rate";
	private static final String OMAP_FILE2 = "/sys/kernel/debug/clock/virt_38400000_ck/sys_clkin_ck/dpll_per_ck/dpll_per_x2_ck/dpll_per_m7x2_ck/gpu_fck/flags";
	
	/**
	 * PXA files, dumped in the PXA Files section.
	 */
	private static final String PXA_FILE1 = "/sys/kernel/debug/pxa/cp15";
	private static final String PXA_FILE2 = "/sys/devices/platform/pxa-ion/modalias";
	private static final String PXA_FILE3 = "/sys/devices/platform/pxa-ion/subsystem/devices/pxa1088-thermal/modalias";

    /**
     * First of the three soc0 files dumped in the Tegra Files section.
     */
    private static final String TEGRA_FILE1 = "/sys/devices/soc0/family";
	
	/**
	 * The caller's own list: the constructor stores the reference, so rows added here appear in
	 * the caller's list too. It can be null, as in sendReportInEmail, and pFindItem then returns
	 * null.
	 */
	protected ArrayList<ListItem> MyItemList;

    public InfoPage(ArrayList<ListItem> _MyItemList) {
        MyItemList = _MyItemList;
    }

    /**
     * Appends a row with no sensor. Duplicate ids are accepted, and pFindItem finds only the first
     * of them.
     */
    protected void addListItem(String field, String value, int id, int row)
    {
        MyItemList.add(new ListItem(field, value, id, row, null));
    }

    protected void addListItem(String field, String value, int id, int row, Sensor sensor)
    {
        MyItemList.add(new ListItem(field, value, id, row, sensor));
    }

    /**
     * Linear scan in list order that skips null entries and returns the first row with a matching
     * id, or null when the list is null or nothing matches.
     */
    protected ListItem pFindItem(int _id)
    {
        if (MyItemList != null)
        {
            for (ListItem item: MyItemList)
            {
                if ((item != null) && (item.id == _id))
                {
                    return item;
                }
            }
        }
       	return null;
    }

    /**
     * Compares sensors by reference, not with equals; a null argument matches the first row that
     * was added without a sensor.
     */
    protected ListItem pFindItem(Sensor _sensor)
    {
        if (MyItemList != null)
        {
            for (ListItem item : MyItemList)
            {
                if ((item != null) && (item.sensor == _sensor))
                {
                    return item;
                }
            }
        }
        return null;
    }

	/**
	 * Used for cpuinfo fields that are present but empty, so that an empty value is still visible
	 * in the report.
	 */
	private String strOrEmpty(String line)
	{
		if ((line == null) || (line.length() == 0))
		{
			return "< empty >";
		}
		else
		{
			return line;
		}
	}

	/**
	 * Locale.ENGLISH keeps toUpperCase independent of the device locale, so "unknown" in any
	 * letter case is matched and replaced.
	 */
	private String strOrUnknown(String line)
	{
		if ((line == null) || (line.length() == 0) || (line.toUpperCase(Locale.ENGLISH).equals("UNKNOWN")))
		{
			return "< unknown >";
		}
		else
		{
			return line;
		}
	}
	
	/**
	 * Null and empty reads both give "< Failed >", so a readable but empty file looks the same as
	 * one that could not be read.
	 */
	private String strAsterisksOrFailed(String line)
	{
		String result;
		if ((line == null) || (line.length() == 0))
		{
			result = "< Failed >";
		}
		else
		{
			result = "*** " + line + " ***";
		}
		return result;
	}

	/**
	 * Walks MyItemList in order and appends one line per non-null row: headings for the two
	 * divider ids, the field alone for IID_NO_SENSOR, and "field: value" for everything else. With
	 * hidePrivate, the network identifier rows are masked.
	 */
	public String reportPage(boolean hidePrivate)
	{
        String strResult = "";

        for (ListItem item: MyItemList)
        {
            if (item != null)
            {
                // The first heading has no blank line before it, later ones do; for example, a
                // divider with field "Battery" gives "\n<< Battery >>\n".
                if(item.id==IID_DIV_DEVICE_1ST){
                    strResult += "<< "+item.field+" >>\n";
                }
                else if(item.id==IID_DIV_DEVICE){
                    strResult += "\n<< "+item.field+" >>\n";
                }
                else
                {
                    // IID_NO_SENSOR items print no "field: value" line, only their field on a
                    // line of its own.
                    if (item.id != IID_NO_SENSOR)
                    {
                        strResult += item.field;
                        // Adds a colon only when the field does not already end with one: "Model"
                        // becomes "Model:" and "Model:" is left as it is. An empty field gives -1
                        // on both sides, so it gets no colon.
                        if (item.field.lastIndexOf(":") != (item.field.length() - 1))
                        {
                            strResult += ":";
                        }

                        switch (item.id)
                        {
                            // These rows hold identifying network or private data; with
                            // hidePrivate the value is replaced by "< private >".
                            case IID_PRIVATE:
                            case IID_WIFI_SSID:
                            case IID_WIFI_BSSID:
                            case IID_WIFI_IPADDR:
                            case IID_WIFI_IPV6ADDR:
                                if (!hidePrivate)
                                    strResult += " " + item.value + "\n";
                                else
                                    strResult += " < private >" + "\n";
                                break;

                            case IID_APP:
                            {
                                // IID_APP values have the form "name|||version", so "Maps|||10.2"
                                // gives " Maps(v10.2)". When the marker is missing or sits at
                                // position 0, no value is written for the row.
                                int idx = item.value.indexOf("|||");
                                if (idx > 0)
                                {
                                    String version = item.value.substring(idx + 3);
                                    strResult += " " + item.value.substring(0, idx) + "(v" + version + ")" + "\n";
                                }
                            }
                                break;

                            default:
                                strResult += " " + item.value + "\n";
                                break;
                        }
                    }
                    else
                        strResult += item.field + "\n";
                }
            }
        }

		return strResult;
	}

	/**
	 * Returns an empty string unless toAuthor is true; both report sections are guarded by that
	 * flag. Otherwise it builds, in this order, a device, SoC, display, GPU, battery and build
	 * summary, then external directories, /proc/cpuinfo, directory listings, raw sysfs dumps,
	 * temperature and frequency data, and reflection method lists, ending with a comment prompt.
	 * The list of items is never touched here.
	 */
	public String generateReport(boolean toAuthor, Activity activity, boolean sensorsEnabled)
	{
		String strResult = "";

		SysInfoSingleTon sysInfoST = SysInfoSingleTon.getInstance();

		if (toAuthor)
		{
			strResult += "<<< Sysinfo Summary (English) >>>\n\n";

			// An empty DB_Device_Model means it has not been fetched yet. The value is filled in
			// here and stored in the shared singleton, so later readers reuse it. The field must
			// not be null.
			if (sysInfoST.DB_Device_Model.length() == 0)
			{
				sysInfoST.DB_Device_Model = SysInfo.getDeviceModel();
			}
			strResult += "DB Device Model: " + strOrUnknown(sysInfoST.DB_Device_Model) + "\n";

			// MANUFACTURER needs API 4 and HARDWARE and BOOTLOADER need API 8, hence the version
			// guards. Each value is skipped when it equals SysInfo.build_Unknown().
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT)
			{
				if (!SysInfo.build_Manufacturer().equals(SysInfo.build_Unknown()))
					strResult += "Manufacturer: " + SysInfo.build_Manufacturer() + "\n";
			}

			if (!Build.MODEL.equals(SysInfo.build_Unknown()))
				strResult += "Model: " + Build.MODEL + "\n";
			if (!Build.BRAND.equals(SysInfo.build_Unknown()))
				strResult += "Brand: " + Build.BRAND + "\n";
			if (!Build.BOARD.equals(SysInfo.build_Unknown()))
				strResult += "Board: " + Build.BOARD + "\n";
			if (!Build.DEVICE.equals(SysInfo.build_Unknown()))
				strResult += "Device: " + Build.DEVICE + "\n";

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			{
				if (!SysInfo.build_Hardware().equals(SysInfo.build_Unknown()))
					strResult += "Hardware: " + SysInfo.build_Hardware() + "\n";
			}

			String platform = SysInfo.getBuildPropPlatform();
			if ((platform != null) && (platform.length() > 0))
				strResult += "Platform: " + platform + "\n";

			if (!Build.PRODUCT.equals(SysInfo.build_Unknown()))
				strResult += "Product: " + Build.PRODUCT + "\n";

			strResult += "\nSoC Model: " + strOrUnknown(SysInfo.getSoCModel_Str_New()) + "\n";

			String coreArch = SysInfo.getCPUCoreArchitecture_Str_New();

			if ((coreArch != null) && (coreArch.length() > 0))
				strResult += "Core Architecture: " + coreArch + "\n";

			strResult += "CPU Cores: " + SysInfo.getCPUCoreCount() + "\n\n";

			// The cached flags decide which cpuinfo block is printed. Each field is printed only
			// when it is non-null, and an empty field shows as "< empty >".
			if (sysInfoST.CPUInfo_isARM)
			{
				if (sysInfoST.CPUInfo_ARM_CPUInfo.hardware != null)
					strResult += "CPUInfo HW: " + strOrEmpty(sysInfoST.CPUInfo_ARM_CPUInfo.hardware) + "\n";
				if (sysInfoST.CPUInfo_ARM_CPUInfo.chipName != null)
					strResult += "CPUInfo ChipName: " + strOrEmpty(sysInfoST.CPUInfo_ARM_CPUInfo.chipName) + "\n";
				if (sysInfoST.CPUInfo_ARM_CPUInfo.msmHardware != null)
					strResult += "CPUInfo MSM HW: " + strOrEmpty(sysInfoST.CPUInfo_ARM_CPUInfo.msmHardware) + "\n";
			}

			if (sysInfoST.CPUInfo_isX86)
			{
				if (sysInfoST.CPUInfo_x86_ModelName != null)
					strResult += "CPUInfo ModelName: " + strOrEmpty(sysInfoST.CPUInfo_x86_ModelName) + "\n";
			}
			strResult += "\n";

			int screenWidth;
			int screenHeight;
			Display mDisplay = null;

			WindowManager mWindowManager = activity.getWindowManager();
			Resources mResources = activity.getResources();

			DisplayMetrics mDisplayMetrics = null;

			if (mWindowManager != null)
				mDisplay = mWindowManager.getDefaultDisplay();

			if (mResources != null)
				mDisplayMetrics = mResources.getDisplayMetrics();

			// Resolution: on API 17 and up, getRealSize gives the full physical size. On API 14 to
			// 16, the getRawWidth/getRawHeight methods are called through reflection, and any
			// exception falls back to DisplayMetrics, which is also used on older releases. Width
			// and height always come from the same source.
			if ((mDisplay != null) && (mDisplayMetrics != null))
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
				{
					Point realSize = new Point();
					mDisplay.getRealSize(realSize);
					screenWidth = realSize.x;
					screenHeight = realSize.y;
				}
				else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				{
					try
					{
						screenWidth = (Integer)Display.class.getMethod("getRawWidth").invoke(mDisplay);
						screenHeight = (Integer)Display.class.getMethod("getRawHeight").invoke(mDisplay);
					}
					catch (Exception ex)
					{
						screenWidth = mDisplayMetrics.widthPixels;
						screenHeight = mDisplayMetrics.heightPixels;
					}
				}
				else
				{
					screenWidth = mDisplayMetrics.widthPixels;
					screenHeight = mDisplayMetrics.heightPixels;
				}

				strResult += "Screen Resolution: " + screenWidth + " x " + screenHeight + "\n";
			}

			if ((sysInfoST.OGLES_Vendor != null) && (sysInfoST.OGLES_Vendor.length() > 0))
				strResult += "OGLES Vendor: " + sysInfoST.OGLES_Vendor + "\n";

			if ((sysInfoST.OGLES_Renderer != null) && (sysInfoST.OGLES_Renderer.length() > 0))
				strResult += "OGLES Renderer: " + sysInfoST.OGLES_Renderer + "\n";

			if ((sysInfoST.OGLES_Version != null) && (sysInfoST.OGLES_Version.length() > 0))
				strResult += "OGLES Version: " + sysInfoST.OGLES_Version + "\n";

			// A null range prints as unknown; otherwise range[0] and range[1] are printed in that
			// order, e.g. {200, 600} gives "200 - 600 MHz".
			long[] range = SysInfo.getGPUClockRange_MHz();

			String gpuClkRange;
			if (range == null)
			{
				gpuClkRange = "< unknown >";
			}
			else
			{
				gpuClkRange = range[0] + " - " + range[1] + " MHz";
			}

			String gpuClk;
			// A clock of zero or less counts as unknown, while a utilization of 0 is still printed
			// as "0 %"; only negative utilization means unknown.
			Long clk = SysInfo.getCurrentGPUClock_MHz();
			if (clk > 0)
			{
				gpuClk = clk + " MHz";
			}
			else
			{
				gpuClk = "< unknown >";
			}

			String gpuUtil;
			int util = SysInfo.getGPUUtilization();
			if (util >= 0)
			{
				gpuUtil = util + " %";
			}
			else
			{
				gpuUtil = "< unknown >";
			}

			strResult += "Current GPU Clock: " + gpuClk + "\nGPU Clock Range: " + gpuClkRange + "\nGPU Utilization: " + gpuUtil + "\n\n";

			// Blocks the calling thread for 500 ms before reading the battery; sendReportInEmail
			// calls this method off the UI thread, so the dialog stays responsive.
			SystemClock.sleep(500);
			
			SysInfo.BatteryInfo battInfo = SysInfo.getBatteryInfo(activity, 1, true, true);
			if (battInfo != null)
			{
				String sourceStr = "Battery";

				// Values that are unplugged or unrecognised keep the default label "Battery".
				switch (battInfo.powerSource)
				{
					case BatteryManager.BATTERY_PLUGGED_AC:
						sourceStr = "A/C Charger";
						break;
					case BatteryManager.BATTERY_PLUGGED_USB:
						sourceStr = "USB Port";
						break;
					case BatteryManager.BATTERY_PLUGGED_WIRELESS:
						sourceStr = "Wireless";
						break;
					default:
						break;
				}

				strResult += "Power Source: " + sourceStr + "\n";

				if (battInfo.level.length() > 0)
					strResult += "Level: " + battInfo.level + "\n";

				// Status codes not listed below, such as BATTERY_STATUS_UNKNOWN, keep "< unknown
				// >".
				String statusStr = "< unknown >";
				switch (battInfo.status)
				{
					case BatteryManager.BATTERY_STATUS_CHARGING:
						statusStr = "Charging";
						break;
					case BatteryManager.BATTERY_STATUS_DISCHARGING:
						statusStr = "Discharging";
						break;
					case BatteryManager.BATTERY_STATUS_FULL:
						statusStr = "Full";
						break;
					case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
						statusStr = "Not Charging";
						break;
				}

				strResult += "Status: " + statusStr + "\n";

				if ((battInfo.chargeRate_Str != null) && (battInfo.chargeRate_Str.length() > 0))
				{
					String desc;
					// Only the sign of chargeRate_uA picks the label, and zero counts as charging;
					// the printed figure is chargeRate_Str as returned, followed by "mA".
					if (battInfo.chargeRate_uA >= 0)
					{
						desc = "Charge Rate";
					}
					else
					{
						desc = "Discharge Rate";
					}
					strResult += desc + ": " + battInfo.chargeRate_Str + " mA\n";
				}

				// Integer.MIN_VALUE marks a missing raw reading. Otherwise microamps are divided
				// by 1000f, so -450000 prints "-450.0 mA".
				if (battInfo.chargeRate_uA_Raw != Integer.MIN_VALUE)
					strResult += "Charge Rate (Raw): " + Float.toString(battInfo.chargeRate_uA_Raw / 1000f) + " mA\n";

			}
			
			strResult += "\n";

			String rel = Build.VERSION.RELEASE;
			// When SysInfo decodes the release string, its result is appended in parentheses after
			// the raw Build.VERSION.RELEASE value.
			String relDec = SysInfo.decodeAndroidRelease_New(rel);
			if ((relDec != null) && (relDec.length() > 0))
			{
				rel = rel + " (" + relDec + ")";
			}

			strResult += "Android Version: " + rel + "\nAPI Level: " +  Build.VERSION.SDK_INT + "\n";
			
			// On emulators the root check is skipped and no "Rooted Device" line appears.
			if (!SysInfo.isAndroidEmulator())
			{
				strResult += "Rooted Device: " + ((SysInfo.checkRootedDevice(activity)) ? "Yes\n" : "No\n");
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			{
				if (!Build.BOOTLOADER.equals(SysInfo.build_Unknown()))
					strResult += "Bootloader: " + Build.BOOTLOADER + "\n";
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE)
			{ strResult += "Build ID: " + Build.DISPLAY + "\n"; }

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT)
			{ strResult += "Codename: " + Build.VERSION.CODENAME + "\n"; }

			strResult += "Fingerprint: " + Build.FINGERPRINT + "\n" +
					     "ID: " + Build.ID + "\n" +
					     "Incremental: " + Build.VERSION.INCREMENTAL + "\n\n";
		}

		// Same condition as the first section, so the two sections always appear together.
		if (toAuthor)
		{
			String eDirs = "";
			File esd = Environment.getExternalStorageDirectory();
			if (esd != null)
			{
				if (esd.exists())
				{
					String eDir = esd.getPath();
					if ((eDir != null) && (eDir.length() > 0))
					{
						eDirs += "ExternalStorageDir = " + eDir + "\n";
					}
				}
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				// Entries of getExternalFilesDirs can be null for storage that is not available.
				// Those entries are skipped, but i still follows the array position.
				File[] efd = activity.getExternalFilesDirs(null);
				if ((efd != null) && (efd.length > 0))
				{
					for (int i = 0; i < efd.length; i++)
					{
						if (efd[i] != null)
						{
							if (efd[i].exists())
							{
								String eDir = efd[i].getPath();
								if ((eDir != null) && (eDir.length() > 0))
								{
									eDirs += String.format("ExternalFilesDirs[%d] = %s\n", i, eDir);
								}
							}
						}
					}
				}
			}
			else
			{ eDirs += "[ ExternalFilesDirs not supported below API Level 19 ]\n"; }
			
			ArrayList<String> sdCards = SysInfo.getSDCardMountPoints();
			if ((sdCards != null) && (sdCards.size() > 0))
			{
				// idx also advances for skipped entries, so each printed index matches the
				// position in the list returned by SysInfo.
				int idx = 0;
				for (String sdCard : sdCards)
				{
					if ((sdCard != null) && (sdCard.length() > 0))
					{
						eDirs += String.format("SDCardMountPoint[%d] = %s\n", idx, sdCard);
					}
					idx++;
				}
			}

			strResult += "\n<<< External Dirs >>>\n\n" + eDirs;

			String cpuInfo = SysInfo.readSystemFile_Str_New("/proc/cpuinfo");
			if ((cpuInfo != null) && (cpuInfo.length() > 0))
				strResult += "\n<<< /proc/cpuinfo >>>\n\n" + cpuInfo;

			// The CPUID register dump is requested only when the cached cpuinfo marks the CPU as
			// x86.
			if (sysInfoST.CPUInfo_isX86)
			{
				String cpuidRegs = SysInfo.dumpCPUIDRegisters();
				if ((cpuidRegs != null) && (cpuidRegs.length() > 0))
					strResult += "\n<<< CPUID Registers >>>\n\n" + cpuidRegs;
			}

			if (toAuthor)
			{
				String dir;

				// The two library directories are passed nine keyword strings; the directories in
				// the loop below get nulls in those places.
				dir = SysInfo.enumDirContent("/system/lib","OPENCL","OCL","OPENCV","OCV","CUDA","COMPUTE","LLVM","VULKAN","VK");
				if ((dir != null) && (dir.length() > 0))
					strResult += "\n<<< Directory /system/lib >>>\n\n" + dir;

				dir = SysInfo.enumDirContent("/system/vendor/lib","OPENCL","OCL","OPENCV","OCV","CUDA","COMPUTE","LLVM","VULKAN","VK");
				if ((dir != null) && (dir.length() > 0))
					strResult += "\n<<< Directory /system/vendor/lib >>>\n\n" + dir;

				String[] _mydirs = {
					"/system/vendor/lib/egl",
					"/sys/bus/i2c/drivers",
					"/sys/bus/platform/drivers",
					"/sys/bus/spi/drivers",
					"/sys/class/camera",
					"/sys/class/camera/front",
					"/sys/class/camera/rear",
					"/sys/class/fingerprint",
					"/sys/class/fingerprint/fingerprint",
					"/sys/class/graphics",
					"/sys/class/graphics/fb0",
					"/sys/devices/platform/host1x",
					"/sys/devices/platform/host1x/gk20a.0",
					"/sys/devices/platform/host1x/gm20b.0",
					"/sys/devices/virtual/camera",
					"/sys/devices/virtual/camera/front",
					"/sys/devices/virtual/camera/rear",
					"/sys/devices/virtual/fingerprint",
					"/sys/devices/virtual/fingerprint/fingerprint",
					"/sys/devices/virtual/graphics",
					"/sys/devices/virtual/graphics/fb0",
					"/sys/kernel",
					"/sys/kernel/tegra_cap",
					"/sys/kernel/tegra_emc",
					"/sys/kernel/tegra_gpu"
				};
				for (String mydir : _mydirs)
				{
					dir = SysInfo.enumDirContent(mydir,null,null,null,null,null,null,null,null,null);
					if ((dir != null) && (dir.length() > 0))
						strResult += "\n<<< Directory " + mydir + " >>>\n\n" + dir;
				}
				
				strResult += "\n<<< GpuSysFs Files >>>\n\n";
				
				// Every path gets a line, readable or not, so the dump also shows which files are
				// missing or failed ("< Failed >").
				String[] _gsysfiles = {
					GSYS_FILE01,
					GSYS_FILE02,
					GSYS_FILE03,
					"/sys/devices/platform/gpusysfs/gpu_governor",
					GSYS_FILE04,
					GSYS_FILE05,
					GSYS_FILE06,
					GSYS_FILE07,
					GSYS_FILE08,
					GSYS_FILE09,
					GSYS_FILE10
				};
				
				for (String gfile : _gsysfiles)
				{
					strResult += gfile + ": " + strAsterisksOrFailed(SysInfo.readSystemFile_Str_New(gfile)) + "\n\n";
				}

				strResult += "\n<<< Mali Files >>>\n\n";
				
				String[] _malifiles = {
					MALI_FILE1,
					MALI_FILE2,
					MALI_FILE3,
					MALI_FILE4,
					MALI_FILE5,
					"/sys/class/misc/mali0/device/dvfs_governor",
					MALI_FILE6,
					MALI_FILE7,
					MALI_FILE8,
					MALI_FILE9,
					"/sys/class/misc/mali0/device/vol"
				};
				
				for (String mali : _malifiles)
				{
					strResult += mali + ": " + strAsterisksOrFailed(SysInfo.readSystemFile_Str_New(mali)) + "\n\n";
				}
				
				strResult += "\n<<< OMAP Files >>>\n\n";
				
				String[] _ompfiles = {
					OMAP_FILE1,
					OMAP_FILE2
				};
				
				for (String f : _ompfiles)
				{
					strResult += f + ": " + strAsterisksOrFailed(SysInfo.readSystemFile_Str_New(f)) + "\n\n";
				}
				
				strResult += "\n<<< PXA Files >>>\n\n";
				
				String[] _pxafiles = {
					PXA_FILE1,
					PXA_FILE2,
					PXA_FILE3
				};
				
				for (String f : _pxafiles)
				{
					strResult += f + ": " + strAsterisksOrFailed(SysInfo.readSystemFile_Str_New(f)) + "\n\n";
				}
				
				strResult += "\n<<< Tegra Files >>>\n\n";
			    
				String[] tegfiles = {
	                TEGRA_FILE1,
	                "/sys/devices/soc0/revision",
	                "/sys/devices/soc0/soc_id"
	            };
			    
				for (String f : tegfiles)
				{
					strResult += f + ": " + strAsterisksOrFailed(SysInfo.readSystemFile_Str_New(f)) + "\n\n";
				}
				
				// Each of these enumerated sections is added only when SysInfo returns non-empty
				// text.
				String tzTemps = SysInfo.enumTZTemps_New();
				if ((tzTemps != null) && (tzTemps.length() > 0))
				{
					strResult += "\n<<< TZ Temperatures >>>\n\n" + tzTemps;
				}
				
				String hwmonTemps = SysInfo.enumHWMonTemps_New();
				if ((hwmonTemps != null) && (hwmonTemps.length() > 0))
				{
					strResult += "\n<<< HWMon Temperatures >>>\n\n" + hwmonTemps;
				}

				String cpuFreq = SysInfo.enumCPUFreqFolders_New();
				if ((cpuFreq != null) && (cpuFreq.length() > 0))
					strResult += "\n<<< CPUFreq >>>\n\n" + cpuFreq;

				String devFreq = SysInfo.enumDevFreqFolders_New();
				if ((devFreq != null) && (devFreq.length() > 0))
					strResult += "\n<<< DevFreq >>>\n\n" + devFreq;
				
				String mtkdev = SysInfo.readSystemFile_Str_New("/proc/mtkdev");
				if ((mtkdev != null) && (mtkdev.length() > 0))
				{
					strResult += "\n<<< /proc/mtkdev >>>\n\n" + mtkdev;
				}
				
				strResult += "\n<<< Battery Files >>>\n\n";
				
				String[] _battfiles = {
					BATT_FILE01,
					BATT_FILE02,
					BATT_FILE03,
					BATT_FILE04,
					BATT_FILE05,
					BATT_FILE06,
					BATT_FILE07,
					BATT_FILE08,
					BATT_FILE09,
					BATT_FILE10,
					"/sys/class/power_supply/battery/chg_temp",
					BATT_FILE11,
					BATT_FILE12,
					"/sys/class/power_supply/battery/usb_temp",
					BATT_FILE13
				};
				
				for (String mybatt : _battfiles)
				{
					strResult += mybatt + ": " + strAsterisksOrFailed(SysInfo.readSystemFile_Str_New(mybatt)) + "\n\n";
				}
				
				// getSystemService can return null when the service is not present, so the
				// TelephonyManager listing is skipped in that case.
				TelephonyManager telMgr = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
				if (telMgr != null)
				{
					String methNames = SysInfo.enumTelephonyManagerMethodNames_New(telMgr);
					if ((methNames != null) && (methNames.length() > 0))
						strResult += "\n<<< TelephonyManager Method Names >>>\n\n" + methNames;
				}
				
				String ethMgrNames = SysInfo.enumEthernetManagerMethodNames_New();
				if ((ethMgrNames != null) && (ethMgrNames.length() > 0))
					strResult += "\n<<< EthernetManager Method Names >>>\n\n" + ethMgrNames;
				
				String ethDINames = SysInfo.enumEthernetDevInfoMethodNames_New();
				if ((ethDINames != null) && (ethDINames.length() > 0))
					strResult += "\n<<< EthernetDevInfo Method Names >>>\n\n" + ethDINames;
			}
			
			// Closing placeholder meant for the sender to edit in the mail body.
			strResult += "\n<<< Comment >>>\n\nEnter your comment here:\n\n";
		}
		return strResult;
	}

	/**
	 * Does nothing when act is null. A non-empty recip selects the author report; an empty one
	 * makes generateReport return "", so the mail body is empty. The InfoPage is built with a null
	 * list, which is harmless here because generateReport does not read the list.
	 */
	public static void sendReportInEmail(String recip, String subj, Activity act, boolean sensorsEnabled)
	{
		if (act != null)
		{
			InfoPage page = new InfoPage(null);

			if (page != null)
			{
				// The report, with its sleep and file reads, is built on a worker thread so that the
				// dialog shows meanwhile; the dialog is cancelled and the mail sent on the UI thread.
				final ProgressDialog pDialog = ProgressDialog.show(act, "Creating report", "Please wait...", true);

				new Thread(new Runnable() {
					@Override
					public void run() {
						// Runs on the worker thread. The result is held in a final local so that
						// the UI-thread Runnable can read it.
						final String rptStr = page.generateReport((recip.length() > 0), act, sensorsEnabled);
						act.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (pDialog != null)
									pDialog.cancel();

								Intent i = new Intent(Intent.ACTION_SEND);
								if (i != null)
								{
									Log.d("sendReportInEmail", "*** 1 ***");
									// The message/rfc822 type limits the chooser to apps that
									// accept e-mail content.
									i.setType("message/rfc822");
									i.putExtra(Intent.EXTRA_EMAIL, new String[]{recip});
									i.putExtra(Intent.EXTRA_SUBJECT, subj);
									Log.d("sendReportInEmail", "*** 2 ***");
									i.putExtra(Intent.EXTRA_TEXT, rptStr);
									Log.d("sendReportInEmail", "*** 3 ***");
									try
									{
										// The chooser is used so the user picks the mail app; when
										// no app can handle the intent, a toast is shown instead.
										act.startActivity(Intent.createChooser(i, "Sending e-mail..."));
									}
									catch (android.content.ActivityNotFoundException ex)
									{
										Toast.makeText(act, "There are no e-mail clients installed.", Toast.LENGTH_LONG).show();
									}
								}
							}
						});
					}
				}).start();
			}
	    }
	}

}
