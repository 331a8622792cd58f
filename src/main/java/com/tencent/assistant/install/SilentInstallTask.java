/*
 * Installs an APK by piping "pm install -r" into a su shell and reading what the shell prints.
 * getInstaller optionally probes for root, then opens a su process and marks the matching download
 * INSTALLING. When the file lies outside external storage, it first makes the file and three
 * ancestor folders readable. Success means the shell output contains "success", ignoring case.
 * Afterwards the download state becomes INSTALLED or COMPLETE, event 1034 or 1035 is posted on the
 * main handler, and successful installs are recorded.
 */
package com.tencent.assistant.install;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.download.DownloadProxy;
import com.tencent.assistant.download.DownloadStatusManager.DownloadState;
import com.tencent.assistant.global.ConfigManager;
import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.oem.superapp.appwall.component.DownloadCenterItem;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.statistics.InstallStatManager;
import com.tencent.assistant.utils.HandlerUtils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeoutException;

public final class SilentInstallTask extends DownloadCenterItem {
    // When set, the root permission probe is skipped
    private boolean assumeRoot;

    public SilentInstallTask(String label, long size, long time, boolean silent) {
        super(label, size, time);
        this.assumeRoot = false;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.debugEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.assumeRoot = true;
    }

    @Override
    public final InstallResult getInstaller() {
        // step counts progress only to label the exception message in the catch block.
        int step = 3;
        // -r makes pm replace an already installed package. The quoted label keeps paths
        // containing spaces or quotes as a single argument.
        String command = "LD_LIBRARY_PATH=/vendor/lib:/system/lib pm install -r " + shellQuote(this.label) + "\n";
        InstallResult result = new InstallResult();
        // The probe runs only when assumeRoot is false and the saved root_request flag is false. A
        // positive probe is saved, so later tasks skip it.
        if ((!this.assumeRoot) && !ConfigManager.getInstance().getBoolean("", "root_request", false)) {
            if (!SilentInstallTask.hasRootAccess()) {
                return result;
            }
            ConfigManager.getInstance().putValue("root_request", Boolean.valueOf(true));
        }
        // A null process means su could not start. In that case no state change or event is
        // posted, and the result is returned as created.
        Process process = SilentInstallTask.startSuProcess(false);
        if (process != null) {
            // time carries apkId, so this finds the download record the task came from.
            DownloadInfo downloadInfo = DownloadProxy.getInstance().getDownloadInfo(String.valueOf(this.time));
            try {
                if (downloadInfo != null) {
                    downloadInfo.downloadState = DownloadState.INSTALLING;
                    HandlerUtils.getMainHandler().post(new InstallingStateNotifier(this, downloadInfo));
                    // Automatic installs of downloadType 3 stop here with success false. The early
                    // return also skips the state update and event posting below.
                    if ((downloadInfo.downloadType == 3) && (downloadInfo.isAutoInstall)) {
                        result.success = false;
                        return result;
                    }
                }
                DataOutputStream stream = new DataOutputStream(process.getOutputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
                String filePath = this.label;
                boolean fileSavedFlag;
                if (TextUtils.isEmpty(filePath)) {
                    fileSavedFlag = false;
                } else {
                    // A plain prefix test against the external storage path decides whether the
                    // chmod steps are needed.
                    fileSavedFlag = filePath.startsWith(Environment.getExternalStorageDirectory().getPath());
                    if (SdkInfoHelper.isDebugMode()) {
                        com.tencent.bugly.crashreport.crash.jni.d.b("million",
                                "InstallUninstallUtils.isFileSavedSdcard(" + filePath + ")=" + fileSavedFlag);
                    }
                }
                // Files outside external storage need their folders opened up before pm can read them
                if (!fileSavedFlag) {
                    File file = new File(this.label);
                    String parent = file.getParent();
                    String grandParent = new File(parent).getParent();
                    String dir = new File(grandParent).getParent();
                    step = 1;
                    stream.write(("chmod 644 " + shellQuote(file.getAbsolutePath()) + "\n").getBytes());
                    step = 2;
                    stream.flush();
                    step = 3;
                    stream.writeBytes("chmod 755 " + shellQuote(parent) + "\n");
                    step++;
                    stream.flush();
                    step++;
                    stream.writeBytes("chmod 755 " + shellQuote(grandParent) + "\n");
                    step++;
                    stream.flush();
                    step++;
                    stream.writeBytes("chmod 755 " + shellQuote(dir) + "\n");
                    step++;
                    stream.flush();
                } else {
                    // Starting from 0, the increment below makes step 1 while the pm command is
                    // written. On the chmod path the value at that point is 9.
                    step = 0;
                }
                step++;
                stream.write(command.getBytes());
                step++;
                stream.flush();
                step++;
                // Closing stdin ends the shell's input, so it exits after pm finishes and the
                // reads below reach end of stream.
                stream.close();
                char[] buffer = new char[1024];
                step++;
                // The first read is kept apart from the rest to decide between stdout and stderr.
                // The loop then collects the remaining stdout until -1.
                int read = reader.read(buffer);
                StringBuilder builder = new StringBuilder();
                for (int n = read; n != -1; n = reader.read(buffer)) {
                    builder.append(buffer, 0, n);
                }
                reader.close();
                String output;
                // With empty stdout, the output is a single read of at most 1024 bytes from
                // stderr.
                if (read != -1) {
                    step++;
                    output = builder.toString();
                } else {
                    byte[] errorBuffer = new byte[1024];
                    InputStream errorStream = process.getErrorStream();
                    step++;
                    int errorRead = errorStream.read(errorBuffer);
                    errorStream.close();
                    step++;
                    output = new String(errorBuffer, 0, errorRead);
                }
                // Example: output "Success" gives true, while "Failure [...]" gives false.
                result.success = !TextUtils.isEmpty(output) && output.toLowerCase().contains("success");
                TextUtils.isEmpty(output);
            } catch (Exception e) {
                result.success = false;
                new StringBuilder().append(String.valueOf(step)).append(":").append(e.getMessage());
            } finally {
                // Runs on every path out of the try, including the early return.
                process.destroy();
            }
            int event = result.success ? 1034 : 1035;
            if (downloadInfo != null) {
                DownloadState state;
                if (result.success) {
                    state = DownloadState.INSTALLED;
                } else {
                    // On failure the download is set to COMPLETE instead of being left INSTALLING.
                    state = DownloadState.COMPLETE;
                }
                downloadInfo.downloadState = state;
                HandlerUtils.getMainHandler().post(new InstallEventNotifier(this, event, downloadInfo));
                if (result.success) {
                    InstallStatManager.getInstance().onInstallSuccess(downloadInfo.packageName, downloadInfo.versionCode, true);
                }
            }
        }
        return result;
    }

    // Wraps a value in single quotes so the root shell takes it as one literal argument
    private static String shellQuote(String value) {
        // Example: a'b becomes 'a'\''b'. The shell joins the pieces back into a'b. A null value
        // becomes 'null'.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    // Runs "id" in a su shell and reports whether it ran as uid 0
    private static boolean hasRootAccess() {
        // Sends "id" and "exit" to su and waits up to 45000 ms through ProcessWaiter. A timeout
        // throws TimeoutException, which the catch turns into false.
        boolean granted = false;
        Process process = null;
        try {
            ProcessBuilder processBuilder = new ProcessBuilder("su");
            processBuilder.redirectErrorStream(false);
            process = processBuilder.start();
            DataOutputStream stream = new DataOutputStream(process.getOutputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            stream.flush();
            stream.writeBytes("id\n");
            stream.flush();
            stream.writeBytes("exit\n");
            stream.flush();
            SilentInstallTask.ProcessWaiter waiter = new SilentInstallTask.ProcessWaiter(process);
            waiter.start();
            waiter.join(45000L);
            if (waiter.exitCode == null) {
                throw new TimeoutException();
            }
            stream.close();
            char[] buffer = new char[1024];
            // Only one read of at most 1024 chars is examined. "uid=0" must appear within it.
            int read = reader.read(buffer);
            StringBuilder builder = new StringBuilder();
            String output;
            if (read != -1) {
                output = builder.append(buffer, 0, read).toString();
            } else {
                byte[] errorBuffer = new byte[1024];
                int errorRead = process.getErrorStream().read(errorBuffer);
                output = new String(errorBuffer, 0, errorRead);
            }
            if (!TextUtils.isEmpty(output) && output.contains("uid=0")) {
                granted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return granted;
    }

    /**
     * Returns null when su cannot be started, because the IOException is only printed.
     */
    private static Process startSuProcess(boolean flag) {
        ProcessBuilder processBuilder = new ProcessBuilder("su");
        processBuilder.redirectErrorStream(false);
        Process process = null;
        try {
            process = processBuilder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return process;
    }

    /** Waits for a process and records its exit code. */
    public static final class ProcessWaiter extends Thread {
        /**
         * exitCode stays null until waitFor returns. An interruption also leaves it null.
         * hasRootAccess reads it after join to tell completion from timeout.
         */
        private Process process;
        public Integer exitCode;

        public ProcessWaiter(Process process) {
            if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.debugEnabled) {
                System.out.print(AntiLazyLoad.class);
            }
            this.process = process;
        }

        @Override
        public final void run() {
            try {
                this.exitCode = Integer.valueOf(this.process.waitFor());
            } catch (InterruptedException e) {
            }
        }
    }

}
