package com.tallania.uninstaller.broad;

import android.app.admin.DeviceAdminReceiver;

/**
 * 设备管理器(res/xml/device_manager)：激活后一键锁屏
 */
public class DeviceManagerReceiver extends DeviceAdminReceiver {
}
