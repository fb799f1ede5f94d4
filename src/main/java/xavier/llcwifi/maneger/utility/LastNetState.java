/*
 * Plain mutable holder of last-seen network state whose public fields start at sentinel values
 * (-1, false or DUALSIMMETHOD_UNKNOWN); the integer constants are the codes meant for
 * dualSimMethod.
 */
package xavier.llcwifi.maneger.utility;

public class LastNetState {
	
	public final static int DUALSIMMETHOD_UNKNOWN = 0;
	public final static int DUALSIMMETHOD_SINGLE = 1;
	public final static int DUALSIMMETHOD_KARBONN = 2;
	public final static int DUALSIMMETHOD_DS = 3;
	public final static int DUALSIMMETHOD_GEMINI = 4;
	public final static int DUALSIMMETHOD_51 = 5;	
	
	public int dualSimMethod = DUALSIMMETHOD_UNKNOWN;
	
	public boolean fullRefresh = false;
	/**
	 * Four slots, each starting at -1.
	 */
	public int[] lastSimState = new int[]{-1,-1,-1,-1};
	public int lastWifiState = -1;
	public boolean noPhone = false;
	public boolean noWifiFreqMethod = false;
	public int simCount = -1;
	
	public LastNetState() {
		
	}

}
