package com.tallania.uninstaller.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class copySo_Util {

    private static final boolean ISDEBUG = true;
    public static final String TAG = copySo_Util.class.getSimpleName();
    public static final String COMMAND_SH = "su";
    public static final String COMMAND_LINE_END = "\n";
    public static final String COMMAND_EXIT = "exit\n";

    /**
     * 执行写入
     * @param pathSo
     */
    private static void inputStreamToFile(String pathSo ,int flag) {
        Log.e("", "写入" );

        InputStream inputStream = null;
        OutputStream outputStream = null;
        String pathFile = "/sdcard/quyu/temp";
        File file = new File(pathFile);
        if (!file.exists()) {
            file.mkdirs();
        } else {
            util.DeleteFile(new File(pathFile));
        }

        try {
            inputStream = new FileInputStream(new File(pathSo));
            outputStream = new FileOutputStream((pathFile+ ".zip"));
            byte[] buffer = new byte[1024];
            int length = -1;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, (length));
            }
        }catch(IOException e){
            e.printStackTrace();
        }finally {
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(outputStream != null){
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Log.e("", "pathFile" + pathFile + "/");
            Unzip(pathFile + ".zip", pathFile + "/",flag);
        }
    }

    /**
     * 压缩包解压
     * @param zipFileString
     * @param outPathString
     * 在解压之后 开始运行到lib/armeabi中 然后开始进行so包的复制和删除
     */
    @SuppressWarnings("unchecked")
    private static void Unzip(String zipFileString, String outPathString,int flag){
        Log.e("", "进入zip解压");

        ZipInputStream inZip = null;
        FileInputStream fis = null;

        int BUFFER = 4096;
        try {
            fis = new FileInputStream(zipFileString);
            inZip = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry zipEntry = null;

            while ((zipEntry = inZip.getNextEntry()) != null) {
                try {
                    byte[] buffer = new byte[BUFFER];
                    // 依次取出文件
                    String szName = zipEntry.getName();

                    File file = new File(outPathString + szName);
                    String outCanonicalPath = new File(outPathString).getCanonicalPath();
                    if (!file.getCanonicalPath().startsWith(outCanonicalPath + File.separator)) {
                        continue;
                    }
                    File fileParentDir = new File(file.getParent());
                    // 目录不存在就创建目录，否则解压会失败报错 没有目标已录
                    if (!fileParentDir.exists()) {
                        fileParentDir.mkdirs();
                    }

                    // 输出文件路径信息
                    FileOutputStream fos = new FileOutputStream(file);
                    BufferedOutputStream bos = new BufferedOutputStream(fos,
                            BUFFER);

                    int count = 0;
                    while ((count = inZip.read(buffer, 0, BUFFER)) != -1) {
                        bos.write(buffer, 0, count);
                    }

                    bos.flush();
                    bos.close();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(inZip != null && fis != null){
                    inZip.close();
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        /**
         * 在复制完成之后 开始删除压缩包
         */
        File file = new File(zipFileString);
        file.delete();
        String targetDir = outPathString;
        Log.e("", "targetDir===" + targetDir);
        File fileOfLib = new File(targetDir + "/lib/armeabi/");
        File[] currentSoFiles = fileOfLib.listFiles();

        /**
         * 在lib文件中找到所有的so文件 开始复制和删除
         */
        getFileName(currentSoFiles ,flag);
    }


    private static void getFileName(File[] files,int flag) {
        if (files != null) {
            for(final File file : files){
                if (file.isDirectory()) {
                    getFileName(file.listFiles(),flag);
                } else {
                    String fileName = file.getName();
                    if (fileName.endsWith(".so")) {
                        Log.e("", "执行考bei");
                        final String path = file.getPath().toString();

                            new Thread(){
                                public void run(){
                                    if (flag==0) {
                                        rootSystemLibSo(path);
                                    }else{
                                        rootSystemListRemoveSo(path);
                                    }
                                }
                            }.start();

                    }

                }
            }
        }
    }

    /**
     * 在root模式下将so复制到 system/lib中
     */
    private static void rootSystemLibSo(String path){
        int pathIndex0 = path.lastIndexOf("/");
        String libSoName = path.substring(pathIndex0 + 1);
        String[] mCopyCmds = new String[]{
                "chmod 777 /system/lib",
                "cat " + shellQuote(path) + " > " + shellQuote("/system/lib/" + libSoName) + ";",
                "chmod 777 " + shellQuote("/system/lib/" + libSoName) + ";",
                " cat " + shellQuote(path) + " > " + shellQuote("/system/lib/" + libSoName) + ";"
        };
        execute(mCopyCmds);
        for(String cmd : mCopyCmds){
            Log.e("", "__进入拷贝___"+cmd);
        }

    }

    private static void rootSystemListRemoveSo(String path){
        int pathIndex0 = path.lastIndexOf("/");
        String libSoName = path.substring(pathIndex0 + 1);
        String[] mCopyCmds = new String[]{
                "chmod 777 " + shellQuote("/system/lib/" + libSoName) + ";",
                "rm " + " " + shellQuote("/system/lib/" + libSoName) + ";"
        };
        Log.e("", "进入system中的lib的删除"+mCopyCmds[0]+"____"+mCopyCmds[1]+"____");
        execute(mCopyCmds);

    }

    /**
     * 将路径放入单引号中，防止文件名被shell当作命令解析
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * 执行一系列命令
     * @param commands
     */
    private static List<String> execute(String[] commands) {
        int status = -1;
        if (commands == null || commands.length == 0) {
            return null;
        }
        List<String> results = new ArrayList<String>();
        debug("execute command start : " + commands);
        Process process = null;
        BufferedReader successReader = null;
        BufferedReader errorReader = null;
        StringBuilder errorMsg = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec(COMMAND_SH);
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("mount -o rw,remount /system;");
            os.writeBytes(COMMAND_LINE_END);
            for (String command : commands) {
                if (command == null) {
                    Log.e("", "执行systemCmd");
                    continue;
                }
                // donnot use os.writeBytes(commmand), avoid chinese charset
                // error
                os.write(command.getBytes());
                os.writeBytes(COMMAND_LINE_END);
            }
            os.flush();
            os.writeBytes(COMMAND_EXIT);
            status = process.waitFor();

            // get command result
            errorMsg = new StringBuilder();
            successReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String lineStr;
            while ((lineStr = successReader.readLine()) != null) {
                results.add(lineStr);
                debug(" command line item : " + lineStr);
            }
            while ((lineStr = errorReader.readLine()) != null) {
                errorMsg.append(lineStr);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (successReader != null) {
                    successReader.close();
                }
                if (errorReader != null) {
                    errorReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        debug(String.format(Locale.CHINA, "execute command end,errorMsg:%s,and status %d: ", errorMsg, status));
        return results;
    }

    private static void debug(final String msg) {
        if (ISDEBUG) {
            Log.e(TAG, msg);
        }
    }

    public static void rootSo(final String path){
        new Thread(){
            public void run(){
                Log.e("", "开始so工作" );
                inputStreamToFile(path,0);
            }
        }.start();

    }
    public static void rootRemoveSo(final String path){
        new Thread(){
            public void run(){
                Log.e("", "开始so工作" );
                inputStreamToFile(path,1);
            }
        }.start();

    }
}
