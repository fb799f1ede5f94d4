/*
 * Reads /proc/cpuinfo once, when getInstance first builds the shared instance, and stores the CPU
 * facts it finds in public fields that callers read directly. The instance lives for the rest of
 * the process, so later changes to the file are never seen. This class never sets DB_Device_Model
 * or the OGLES fields past their initial values.
 */
package xavier.llcwifi.maneger.utility;

/**
 * Device facts that InfoPage reads more than once: the cached device model, the CPU facts of
 * /proc/cpuinfo and the OpenGL ES strings.
 */
public class SysInfoSingleTon {

    public static class ARMCPUInfo {
        public String hardware;
        public String chipName;
        public String msmHardware;
    }

    private static SysInfoSingleTon instance;

    public String DB_Device_Model = "";
    public boolean CPUInfo_isARM;
    public ARMCPUInfo CPUInfo_ARM_CPUInfo = new ARMCPUInfo();
    public boolean CPUInfo_isX86;
    public String CPUInfo_x86_ModelName;
    public String OGLES_Vendor;
    public String OGLES_Renderer;
    public String OGLES_Version;

    private SysInfoSingleTon() {
        String cpuInfo = SysInfo.readSystemFile_Str_New("/proc/cpuinfo");
        // An unreadable file leaves both flags false and every CPU string null.
        if (cpuInfo == null) {
            return;
        }
        // ARM kernels name the core's implementer; x86 kernels name the vendor.
        CPUInfo_isARM = SysInfo.fieldValue(cpuInfo, "CPU implementer", ':') != null;
        CPUInfo_isX86 = SysInfo.fieldValue(cpuInfo, "vendor_id", ':') != null;
        // Each lookup is null when its key is missing, which is the same rule the two flag checks
        // above rely on.
        CPUInfo_ARM_CPUInfo.hardware = SysInfo.fieldValue(cpuInfo, "Hardware", ':');
        CPUInfo_ARM_CPUInfo.chipName = SysInfo.fieldValue(cpuInfo, "chipname", ':');
        CPUInfo_ARM_CPUInfo.msmHardware = SysInfo.fieldValue(cpuInfo, "MSM Hardware", ':');
        CPUInfo_x86_ModelName = SysInfo.fieldValue(cpuInfo, "model name", ':');
    }

    /**
     * Synchronized so two threads calling at the same time still build a single instance and read
     * the file only once.
     */
    public static synchronized SysInfoSingleTon getInstance() {
        if (instance == null) {
            instance = new SysInfoSingleTon();
        }
        return instance;
    }
}
