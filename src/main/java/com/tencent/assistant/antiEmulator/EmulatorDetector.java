/*
 * Decides whether the app runs on an emulator and reports a positive result through StatReporter.
 * isEmulator reads the SimulatorInfoConfig from ConfigManager and walks its propertyCheckList;
 * each key whose value is 1 runs one matching private check, and the walk stops at the first hit.
 * checkRomProperty and checkSystemFiles pass lists from the same config to CsCommManager and store
 * the matched entry in the static lastMatch. The report sent on a hit includes that field.
 */
package com.tencent.assistant.antiEmulator;

import android.os.Build;
import android.telephony.TelephonyManager;

import com.tencent.assistant.global.ConfigManager;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.protocol.jce.SuperAppSDK.SimulatorInfoConfig;
import com.tencent.assistant.protocol.scu.cscomm.CsCommManager;
import com.tencent.assistant.statistics.StatReporter;
import com.tencent.bugly.crashreport.crash.jni.d;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class EmulatorDetector {
    /**
     * Each entry is searched for as a substring in the first bytes of the files read by
     * hasQemuDrivers.
     */
    private static String[] EMULATOR_DRIVERS = new String[]{"goldfish"};
    /**
     * Compared case-insensitively against TelephonyManager.getDeviceId() in hasKnownDeviceId.
     */
    private static String[] KNOWN_DEVICE_IDS = new String[]{"000000000000000", "e21833235b6eef10", "012345678912345"};
    /**
     * Compared case-insensitively against the line-1 number in hasKnownPhoneNumber.
     */
    private static String[] KNOWN_PHONE_NUMBERS = new String[]{"15555215554", "15555215556", "15555215558", "15555215560", "15555215562", "15555215564", "15555215566", "15555215568", "15555215570", "15555215572", "15555215574", "15555215576", "15555215578", "15555215580", "15555215582", "15555215584"};
    private static String[] KNOWN_PHONE_IMSI = new String[]{"310260000000000"};
    /**
     * Written only by checkRomProperty and checkSystemFiles and never cleared. A report from a
     * different check can therefore carry a value left by an earlier call, or the initial empty
     * string.
     */
    private static String lastMatch = "";

    /**
     * Checks the two proc files in order and skips any that is missing or unreadable. It returns
     * true as soon as one file contains any EMULATOR_DRIVERS entry, so the second file is read
     * only when the first has no match.
     */
    private static boolean hasQemuDrivers() {
        boolean found = false;
        File[] files = new File[2];
        files[0] = new File("/proc/tty/drivers");
        files[1] = new File("/proc/cpuinfo");
        int length = files.length;
        for (int j = 0; j < length; j++) {
            File file = files[j];
            if (file.exists()) {
                if (!file.canRead()) {
                    continue;
                }
                byte[] buffer = new byte[1024];
                try {
                    InputStream fileInputStream = new FileInputStream(file);
                    // A single read call fills at most 1024 bytes. If it throws, the buffer stays
                    // all zeros and cannot match.
                    fileInputStream.read(buffer);
                    fileInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Unfilled bytes stay zero, so the string ends in NUL characters. They do not
                // affect the substring search.
                String content = new String(buffer);
                for (String driver : EMULATOR_DRIVERS) {
                    if (content.indexOf(driver) != -1) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    d.b("AntiEmulator", "emulatorCheck hasQEmuDrivers check");
                    break;
                }
            }
        }
        return found;
    }

    /**
     * A SecurityException makes the number null. equalsIgnoreCase(null) is false, so without the
     * permission this check returns false.
     */
    private static boolean hasKnownPhoneNumber() {
        boolean flag = false;
        String line1Number;
        try {
            line1Number = ((TelephonyManager) GlobalManager.self().getContext().getSystemService("phone")).getLine1Number();
        } catch (SecurityException e) {
            line1Number = null;
        }
        for (String number : KNOWN_PHONE_NUMBERS) {
            if (number.equalsIgnoreCase(line1Number)) {
                d.b("AntiEmulator", "emulatorCheck hasKnownPhoneNumber check");
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Works like hasKnownPhoneNumber, but on the device id: a SecurityException gives null and
     * therefore no match.
     */
    private static boolean hasKnownDeviceId() {
        boolean flag = false;
        String deviceId;
        try {
            deviceId = ((TelephonyManager) GlobalManager.self().getContext().getSystemService("phone")).getDeviceId();
        } catch (SecurityException e) {
            deviceId = null;
        }
        for (String knownId : KNOWN_DEVICE_IDS) {
            if (knownId.equalsIgnoreCase(deviceId)) {
                d.b("AntiEmulator", "emulatorCheck hasKnownDeviceId check");
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Returns -1 when the config or its romList is missing or empty. Otherwise it returns
     * CsCommManager.propertyCheck's code unchanged, and isEmulator treats any result >= 0 as a
     * hit. A code of 0 sets lastMatch to "0". A code c with 0 < c < size sets lastMatch to
     * roms[c-1]; for example, 3 entries and code 2 give roms[1]. Any other code leaves lastMatch
     * as it was.
     */
    private static int checkRomProperty() {
        int result;
        ArrayList<String> romList = new ArrayList<>();
        SimulatorInfoConfig simulatorInfoConfig = ConfigManager.getInstance().getSimulatorInfoConfig();
        if (simulatorInfoConfig == null) {
            d.b("AntiEmulator", "simulatorInfoConfig is null");
            result = -1;
        } else {
            romList = simulatorInfoConfig.romList;
            if (romList == null || romList.size() <= 0) {
                result = -1;
            } else {
                // propertyCheck takes an array, so the list is copied element by element in order.
                // The index arithmetic above relies on that order.
                String[] roms = new String[romList.size()];
                for (int i = 0; i < romList.size(); i++) {
                    roms[i] = romList.get(i);
                }
                int checkResult = CsCommManager.getInstance().propertyCheck(roms);
                if (checkResult == 0) {
                    lastMatch = "0";
                    result = checkResult;
                } else if (checkResult <= 0 || checkResult >= romList.size()) {
                    result = checkResult;
                } else {
                    lastMatch = roms[checkResult - 1];
                    result = checkResult;
                }
            }
        }
        return result;
    }

    /**
     * Returns 0 when the config or its fileList is missing or empty, and isEmulator counts only
     * results > 0 as hits. lastMatch is updated only for 0 < code < size. For example, with 4
     * files a code of 4 is still a hit, but lastMatch is not changed.
     */
    private static int checkSystemFiles() {
        int fileCheck;
        ArrayList<String> fileList = new ArrayList<>();
        SimulatorInfoConfig simulatorInfoConfig = ConfigManager.getInstance().getSimulatorInfoConfig();
        if (simulatorInfoConfig == null) {
            d.a("AntiEmulator", "simulatorInfoConfig is null");
            fileCheck = 0;
        } else {
            fileList = simulatorInfoConfig.fileList;
            if (fileList == null || fileList.size() <= 0) {
                fileCheck = 0;
            } else {
                String[] files = new String[fileList.size()];
                for (int i = 0; i < fileList.size(); i++) {
                    files[i] = fileList.get(i);
                }
                fileCheck = CsCommManager.getInstance().fileCheck(files);
                if (fileCheck > 0 && fileCheck < fileList.size()) {
                    lastMatch = files[fileCheck - 1];
                }
            }
        }
        return fileCheck;
    }

    /**
     * Runs cat on /proc/cpuinfo as a child process and joins all lines with no separator. It then
     * searches the lowercased text for either vendor substring. An IOException from starting or
     * reading the process gives false.
     */
    private static boolean hasEmulatorCpu() {
        boolean found = false;
        try {
            ProcessBuilder processBuilder = new ProcessBuilder(new String[]{"/system/bin/cat", "/proc/cpuinfo"});
            StringBuffer stringBuffer = new StringBuffer();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(processBuilder.start().getInputStream(), "utf-8"));
            while (true) {
                String line = bufferedReader.readLine();
                if (line != null) {
                    stringBuffer.append(line);
                } else {
                    bufferedReader.close();
                    String cpuInfo = stringBuffer.toString().toLowerCase();
                    if (cpuInfo.contains("intel") || cpuInfo.contains("amd")) {
                        d.b("AntiEmulator", "emulatorCheck hasEmulatorCpu check");
                        found = true;
                    }
                    return found;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return found;
    }

    /**
     * Returns false without running any check when the config or its propertyCheckList is null.
     * Keys are visited in the map's iteration order. Keys that are not recognized, or whose value
     * is not 1, are skipped. When several checks are enabled, the first one to hit both decides
     * the result and becomes matchedCheck.
     */
    public static boolean isEmulator() {
        boolean isEmulator = false;
        String matchedCheck = "";
        SimulatorInfoConfig simulatorInfoConfig = ConfigManager.getInstance().getSimulatorInfoConfig();
        Map<String, Integer> checkList = new HashMap<>();
        String model = Build.MODEL;
        if (simulatorInfoConfig == null) {
            d.a("AntiEmulator", "emulatorCheck simulatorInfoConfig is null");
        } else {
            checkList = simulatorInfoConfig.propertyCheckList;
            if (checkList == null) {
                d.a("AntiEmulator", "emulatorCheck propCheckList is null");
            } else {
                if (checkList.size() > 0) {
                    for (String key : checkList.keySet()) {
                        if (key.equals("propertyCheck") && checkList.get(key).intValue() == 1) {
                            // Unlike the file check, a property result of 0 counts as a hit here,
                            // because only -1 and other negatives are rejected.
                            if (checkRomProperty() >= 0) {
                                d.b("AntiEmulator", "emulatorCheck hasEmulatorBuild check");
                                isEmulator = true;
                                matchedCheck = key;
                                break;
                            }
                        } else if (key.equals("fileCheck") && checkList.get(key).intValue() == 1) {
                            if (checkSystemFiles() > 0) {
                                d.b("AntiEmulator", "emulatorCheck hasEmulatorFiles check");
                                isEmulator = true;
                                matchedCheck = key;
                                break;
                            }
                        } else if (key.equals("diverCheck") && checkList.get(key).intValue() == 1) {
                            // The boolean checks assign isEmulator directly. The loop breaks as
                            // soon as it is true, so a later false result cannot clear an earlier
                            // hit.
                            isEmulator = hasQemuDrivers();
                            if (isEmulator) {
                                matchedCheck = key;
                                break;
                            }
                        } else if (key.equals("numberCheck") && checkList.get(key).intValue() == 1) {
                            isEmulator = hasKnownPhoneNumber();
                            if (isEmulator) {
                                matchedCheck = key;
                                break;
                            }
                        } else if (key.equals("operatorCheck") && checkList.get(key).intValue() == 1) {
                            // The comparison with "android" ignores case.
                            isEmulator = ((TelephonyManager) GlobalManager.self().getContext().getSystemService("phone")).getNetworkOperatorName().equalsIgnoreCase("android");
                            if (isEmulator) {
                                d.b("AntiEmulator", "emulatorCheck isOperatorNameAndroid check");
                                matchedCheck = key;
                                break;
                            }
                        } else if (key.equals("idsCheck") && checkList.get(key).intValue() == 1) {
                            isEmulator = hasKnownDeviceId();
                            if (isEmulator) {
                                matchedCheck = key;
                                break;
                            }
                        } else if (key.equals("cpuCheck") && checkList.get(key).intValue() == 1) {
                            isEmulator = hasEmulatorCpu();
                            if (isEmulator) {
                                matchedCheck = key;
                                break;
                            }
                        }
                    }
                }
                d.b("AntiEmulator", "emulatorCheck ret = " + isEmulator);
                // Builds a pipe-delimited record "|time|key|lastMatch|model|". For example, a
                // cpuCheck hit with an empty lastMatch on model X gives "|<millis>||X|" with
                // cpuCheck in the second field. The StringBuilder sizes are only initial
                // capacities and grow as needed.
                if (isEmulator) {
                    long now = System.currentTimeMillis();
                    StringBuilder report = new StringBuilder();
                    StringBuilder part = new StringBuilder(4);
                    report.append(part.append("|").append(now).toString());
                    part = new StringBuilder(4);
                    report.append(part.append("|").append(matchedCheck).toString());
                    part = new StringBuilder(4);
                    report.append(part.append("|").append(lastMatch).toString());
                    part = new StringBuilder(4);
                    report.append(part.append("|").append(model).toString());
                    part = new StringBuilder(1);
                    report.append(part.append("|").toString());
                    String reportStr = report.toString();
                    d.c("FindEmulator", "emulatorCheck report reportStr=" + reportStr);
                    StatReporter.getInstance().reportImmediately(17, reportStr);
                }
            }
        }
        return isEmulator;
    }
}
