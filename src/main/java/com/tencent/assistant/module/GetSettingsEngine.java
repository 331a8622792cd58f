/*
 * Fetches server settings for six type codes and applies each returned item to local
 * configuration. Callers reach one shared instance through getInstance, and requestSettings builds
 * a GetSettingReq listing types 0, 1, 2, 5, 6 and 7 and hands it to the inherited send. When a
 * reply arrives, onRequestSuccessed walks its items and dispatches each by type, mostly to a
 * ConfigManager setter. Some types also trigger a follow-up step: starting a push manager found by
 * name at runtime, reloading log switches, or scheduling a LaunchCheckHandler. Failures are passed
 * to the superclass with no further handling here.
 */
package com.tencent.assistant.module;

import com.qq.taf.jce.JceStruct;
import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.global.ConfigManager;
import com.tencent.assistant.manager.LaunchCheckHandler;
import com.tencent.assistant.download.DownloadProxy;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.protocol.jce.SuperAppSDK.ActiveYYBProcConfig;
import com.tencent.assistant.protocol.jce.SuperAppSDK.GetSettingReq;
import com.tencent.assistant.protocol.jce.SuperAppSDK.GetSettingRsp;
import com.tencent.assistant.protocol.jce.SuperAppSDK.SettingItem;
import com.tencent.assistant.statistics.StatLogManager;
import com.tencent.assistant.utils.HandlerUtils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

public final class GetSettingsEngine extends BaseProtocolRequest {
    /**
     * Lazily created shared instance, read and written only inside getInstance while the class
     * lock is held.
     */
    private static GetSettingsEngine instance = null;

    private GetSettingsEngine() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.debugEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    /**
     * The synchronized modifier and the inner block lock the same class object, so concurrent
     * first calls still create exactly one instance.
     */
    public static synchronized GetSettingsEngine getInstance() {
        GetSettingsEngine getSettingsEngine;
        synchronized (GetSettingsEngine.class) {
            if (instance == null) {
                instance = new GetSettingsEngine();
            }
            getSettingsEngine = instance;
        }
        return getSettingsEngine;
    }

    public final void requestSettings() {
        GetSettingReq request = new GetSettingReq();
        // These codes should stay in step with the switch in onRequestSuccessed, because a
        // returned type with no case is silently skipped; type 4 is requested separately by
        // PatchCheckEngine.
        request.typeList = new ArrayList<>();
        request.typeList.add(0);
        request.typeList.add(1);
        request.typeList.add(2);
        request.typeList.add(5);
        request.typeList.add(6);
        request.typeList.add(7);
        send(request);
    }

    @Override // com.tencent.assistant.module.BaseProtocolRequest
    protected final void onRequestSuccessed(int requestId, JceStruct request, JceStruct response) {
        // The superclass hook runs first, even when the reply is then discarded for a non-zero ret
        // or an empty list.
        super.onRequestSuccessed(requestId, request, response);
        GetSettingRsp getSettingRsp = (GetSettingRsp) response;
        // A non-zero ret drops the whole reply, so no item is applied, not even the ones that may
        // be valid.
        if (getSettingRsp.ret != 0) {
            return;
        }
        ArrayList<SettingItem> settingList = getSettingRsp.settingList;
        if (MidUtils.isEmpty(settingList)) {
            return;
        }
        Iterator<SettingItem> it = settingList.iterator();
        while (it.hasNext()) {
            SettingItem item = it.next();
            // Types outside the listed cases match no branch and have no effect, and the loop
            // continues with the next item.
            switch (item.type) {
                case 0:
                    ConfigManager.getInstance().setPowerMonitorConfig(item.configuration);
                    break;
                case 1:
                    ConfigManager.getInstance().setStCenterConfig(item.configuration);
                    break;
                case 2:
                    ConfigManager.getInstance().setPushConfig(item.configuration);
                    // The push manager is resolved by class name at runtime; if the lookup or call
                    // throws one of the caught reflection exceptions, it is logged and the
                    // remaining items are still processed.
                    invokePushMethod("com.tencent.assistant.push.OperationsPushManager", "getInstance", "start", new Class[0], new Object[0]);
                    break;
                case 5:
                    ConfigManager.getInstance().setLogSwitchConfig(item.configuration);
                    // loadLogSwitches is static and is called after setLogSwitchConfig, so the
                    // reload follows the configuration just stored; the result of getInstance is
                    // discarded.
                    StatLogManager.getInstance();
                    StatLogManager.loadLogSwitches();
                    break;
                case 6:
                    // Type 6 is not stored in ConfigManager. Its bytes are decoded into
                    // ActiveYYBProcConfig and acted on only when active equals 1, so a null
                    // payload or a null decode result does nothing.
                    if (item.configuration != null) {
                        ActiveYYBProcConfig activeYYBProcConfig = MidUtils.bytesToJce(item.configuration, ActiveYYBProcConfig.class);
                        com.tencent.bugly.crashreport.crash.jni.d.c("GetSettingsEngine", "拉取到唤起应用宝配置");
                        if (activeYYBProcConfig != null && activeYYBProcConfig.active == 1) {
                            // timeGap is divided by 1000 for a value logged as seconds, so it is
                            // held in milliseconds; for example, 300000 logs as 300.0.
                            com.tencent.bugly.crashreport.crash.jni.d.c("GetSettingsEngine", "需要拉起应用宝,循环周期为:" + (activeYYBProcConfig.timeGap / 1000.0f) + "秒");
                            DownloadProxy.getInstance().init();
                            // Each qualifying type-6 item creates and schedules a new handler on
                            // the main looper, so repeated setting replies schedule more checks.
                            new LaunchCheckHandler(activeYYBProcConfig.timeGap, HandlerUtils.getMainHandler().getLooper()).scheduleCheck();
                            break;
                        }
                    }
                    break;
                case 7:
                    ConfigManager.getInstance().setEmulatorConfig(item.configuration);
                    // The emulator config is read back right after it is stored, and the returned
                    // value is not used here.
                    ConfigManager.getInstance().getSimulatorInfoConfig();
                    break;
            }
        }
    }

    /**
     * Loads className, calls its static no-argument instanceMethodName to obtain a target, then
     * invokes methodName with paramTypes and args on that target. The five caught reflection
     * exceptions are logged and swallowed rather than thrown to the settings loop.
     */
    private void invokePushMethod(String className, String instanceMethodName, String methodName, Class<?>[] paramTypes, Object[] args) {
        try {
            Class<?> cls = Class.forName(className);
            Object target = cls.getDeclaredMethod(instanceMethodName).invoke(null);
            cls.getDeclaredMethod(methodName, paramTypes).invoke(target, args);
        } catch (ClassNotFoundException e) {
            com.tencent.bugly.crashreport.crash.jni.d.d("GetSettingsEngine", ">>invokePushMethod " + e.getMessage());
        } catch (NoSuchMethodException e) {
            com.tencent.bugly.crashreport.crash.jni.d.d("GetSettingsEngine", ">>invokePushMethod " + e.getMessage());
        } catch (IllegalAccessException e) {
            com.tencent.bugly.crashreport.crash.jni.d.d("GetSettingsEngine", ">>invokePushMethod " + e.getMessage());
        } catch (IllegalArgumentException e) {
            com.tencent.bugly.crashreport.crash.jni.d.d("GetSettingsEngine", ">>invokePushMethod " + e.getMessage());
        } catch (InvocationTargetException e) {
            com.tencent.bugly.crashreport.crash.jni.d.d("GetSettingsEngine", ">>invokePushMethod " + e.getMessage());
        }
    }

    /**
     * Only delegates to the superclass; this class makes no retry or fallback after a failed
     * settings fetch.
     */
    @Override // com.tencent.assistant.module.BaseProtocolRequest
    protected final void onRequestFailed(int requestId, int errorCode, JceStruct request, JceStruct response) {
        super.onRequestFailed(requestId, errorCode, request, response);
    }
}
