/*
 * Stand-in for the native library ps behind com.tencent.assistant.manager.ProcessManager (it lists
 * the running processes), which cannot be had: a Robolectric shadow that lists them from
 * ActivityManager.
 */
package standin;

import android.app.ActivityManager;
import android.content.Context;

import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.manager.ProcessManager;
import com.tencent.assistant.model.ProcessInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Method;
import java.util.List;

@Implements(ProcessManager.class)
public class ShadowProcessManager {
	@RealObject
	private ProcessManager realObject;

	@Implementation
	protected static void initNative(int[] oomAdjs, int[] oomScores) {
	}

	/** Hands each running process to ProcessManager.addProcessInfo, as the library does. */
	@Implementation
	protected void getRunningAppProcessInfoNative(boolean getNum) throws Exception {
		ActivityManager manager = (ActivityManager) GlobalManager.self().getContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		Method add = ProcessManager.class.getDeclaredMethod("addProcessInfo", ProcessInfo.class);
		add.setAccessible(true);
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			ProcessInfo info = new ProcessInfo();
			info.processName = process.processName;
			add.invoke(realObject, info);
		}
	}
}
