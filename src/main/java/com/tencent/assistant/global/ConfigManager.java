/*
 * Stores app settings in a SettingTable and keeps string values in an in-memory cache, which is
 * filled once when the singleton is built. Typed getters read only the cache, using the key module
 * + "_" + key, and return the default when the key is absent or does not parse. putValue writes
 * both the cache and the table. Byte-array configs bypass the cache: they are written to and read
 * from the table directly, and each getter decodes them with MidUtils.bytesToJce into its protocol
 * config class, returning null when nothing is stored.
 */
package com.tencent.assistant.global;

import com.tencent.assistant.db.table.SettingTable;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.protocol.jce.SuperAppSDK.LogSwitchConfig;
import com.tencent.assistant.protocol.jce.SuperAppSDK.PushConfig;
import com.tencent.assistant.protocol.jce.SuperAppSDK.SimulatorInfoConfig;
import com.tencent.assistant.protocol.jce.SuperAppSDK.TimerConfig;
import com.oem.superapp.mid.util.MidUtils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.concurrent.ConcurrentHashMap;

public final class ConfigManager {
	private volatile static ConfigManager instance;
	private SettingTable storage;
	/**
	 * putValue stores under "_" + key, which is the key that getString(key) and the getters called
	 * with an empty module look up.
	 */
	private ConcurrentHashMap<String, String> cache;

	private ConfigManager() {
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.antiLazyLoadEnabled) {
			System.out.print(AntiLazyLoad.class);
		}
		cache = new ConcurrentHashMap<String, String>();
		GlobalManager.self().getContext();
		storage = new SettingTable((byte) 0);
		// Loads all settings once. Table writes made later through putBytes never reach the cache.
		storage.loadAllSettings(cache);
	}

	public synchronized static ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	public boolean getBoolean(String module, String key, boolean defaultValue) {
		try {
			// Boolean.parseBoolean never throws, so anything other than "true" in any letter case
			// gives false. The default is used only when the key is missing.
			String value = getValue(module + "_" + key, defaultValue);
			return Boolean.parseBoolean(value);
		} catch (NumberFormatException nfe) {
			return defaultValue;
		}
	}

	private int getInt(String module, String key, int defaultValue) {
		try {
			String value = getValue(module + "_" + key, defaultValue);
			// A stored "abc" throws NumberFormatException and returns defaultValue. A missing key
			// parses String.valueOf(defaultValue), which gives the default back.
			return Integer.valueOf(value);
		} catch (NumberFormatException nfe) {
			return defaultValue;
		}
	}

	public long getLong(String module, String key, long defaultValue) {
		try {
			String value = getValue(module + "_" + key, defaultValue);
			return Long.valueOf(value);
		} catch (NumberFormatException nfe) {
			return defaultValue;
		}
	}

	public String getString(String key, String defaultValue) {
		return getValue("_" + key, defaultValue);
	}

	private String getValue(String key, Object defaultValue) {
		if (cache.containsKey(key)) {
			return cache.get(key);
		} else {
			return String.valueOf(defaultValue);
		}
	}

	private void putBytes(String key, byte[] value) {
		// Inserts only when the update reports false. The bytes go in the data argument and the
		// value argument is left empty.
		boolean updateResult = storage.updateSetting("", key, "", value);
		if (!updateResult) {
			storage.insertSetting("", key, "", value);
		}
	}

	private byte[] getBytes(String key) {
		return storage.getSettingData("", key);
	}

	public boolean putValue(String key, Object value) {
		// The cache is updated before the table, so getters see the new value even if both table
		// writes fail. The return value reflects only the table write.
		cache.put("_" + key, String.valueOf(value));
		boolean result = storage.updateSetting("", key, String.valueOf(value),
				null);
		if (!result) {
			result = storage.insertSetting("", key, String.valueOf(value), null);
		}
		return result;
	}

	
	// 服务器地址
	public int getServerType() {
		// Reads the "_server_address" entry that setServerType writes through putValue. A value
		// that is not a number gives 0.
		return getInt("", "server_address", 0);
	}

	public void setServerType(int serverType) {
		putValue("server_address", serverType);
	}
	
	// 电量监控配置
	public void setPowerMonitorConfig(byte[] configBytes) {
		putBytes("power_monitor_config", configBytes);
	}
	
	
	// 统计中心配置文件
	public void setStCenterConfig(byte[] configBytes) {
		putBytes("st_center_config", configBytes);
	}

	public TimerConfig getTimerConfig() {
		// Reads the bytes saved by setStCenterConfig, since both use the same key.
		byte[] configBytes = getBytes("st_center_config");
		// Null or zero-length bytes mean nothing has been stored, so null is returned instead of
		// decoding.
		if(configBytes != null && configBytes.length > 0){
			TimerConfig timerConfig = MidUtils.bytesToJce(configBytes, TimerConfig.class);
			return timerConfig;
		} else {
			return null;
		}
	}
	
	// push配置文件
	public void setPushConfig(byte[] configBytes) {
		putBytes("push_config", configBytes);
	}

	public PushConfig getPushConfig() {
		byte[] configBytes = getBytes("push_config");
		if(configBytes != null && configBytes.length > 0){
			PushConfig pushConfig = MidUtils.bytesToJce(configBytes, PushConfig.class);
			return pushConfig;
		} else {
			return null;
		}
	}
	
	// 日志上报开关配置
	public void setLogSwitchConfig(byte[] configBytes) {
		putBytes("logswitch_config", configBytes);
	}

	public LogSwitchConfig getLogSwitchConfig() {
		byte[] configBytes = getBytes("logswitch_config");
		if(configBytes != null && configBytes.length > 0){
			LogSwitchConfig logSwitchConfig = MidUtils.bytesToJce(configBytes, LogSwitchConfig.class);
			return logSwitchConfig;
		} else {
			return null;
		}
	}

	public void setRootStatus(boolean rootStatus) {
		// Stored as the string "true" or "false", which getBoolean("", "root_status", ...) can
		// read back.
		putValue("root_status", rootStatus);
	}

	// 模拟器上报配置
	public void setEmulatorConfig(byte[] configBytes) {
		putBytes("emulator_config", configBytes);
	}

	public SimulatorInfoConfig getSimulatorInfoConfig() {
		byte[] configBytes = getBytes("emulator_config");
		if(configBytes != null && configBytes.length > 0){
			SimulatorInfoConfig simulatorInfoConfig = MidUtils.bytesToJce(configBytes, SimulatorInfoConfig.class);
			return simulatorInfoConfig;
		} else {
			return null;
		}
	}

}
