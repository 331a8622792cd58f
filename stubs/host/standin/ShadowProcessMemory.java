/*
 * Stand-in for the device's per-process memory figures (ActivityManager.getProcessMemoryInfo),
 * which Robolectric leaves out: a shadow that reports the proportional set size a test gives
 * each pid of its running processes, and 0 for any other pid.
 */
package standin;

import android.app.ActivityManager;
import android.os.Debug;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class ShadowProcessMemory extends ShadowActivityManager {
	/** pid -> total PSS in kB */
	public static final Map<Integer, Integer> PSS = new HashMap<Integer, Integer>();

	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++) {
			infos[i] = new Debug.MemoryInfo();
			Integer pss = PSS.get(pids[i]);
			infos[i].otherPss = pss == null ? 0 : pss;
		}
		return infos;
	}
}
