/*
 * Reads hardware and system identifiers: the telephony device ID, the Android ID, the build
 * serial, and the MAC addresses of wlan0 and eth0. The MAC addresses come from running cat on
 * their sysfs files. Each getter swallows failures and returns an empty string instead of null, so
 * callers can concatenate results without checks. The two MAC readers share closeQuietly, which
 * releases the reader and the spawned process.
 */
package com.zenveria.media.common.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class AndroidVuid {

    public static String getDeviceID(Context ctx){
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing permission or telephony service ends up in the catch, and the method
            // returns "".
            deviceId = tm.getDeviceId();
        }catch (Throwable ex){
            ex.printStackTrace();
        }
        if(deviceId == null){
            deviceId = "";
        }
        return deviceId;
    }

    public static String getAndroidID(Context ctx){
        String androidID = "";
        try {
            // The Secure.ANDROID_ID key name is looked up through Settings.System; a null or a
            // thrown error both yield "".
            androidID = Settings.System.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            if(androidID == null){
                androidID = "";
            }
        }catch (Throwable ex){
            ex.printStackTrace();
        }
        return androidID;
    }

    public static String getSerialNumber() {
        String serialNumber;
        serialNumber = Build.SERIAL;
        if(serialNumber == null){
            serialNumber = "";
        }
        return serialNumber;
    }

    public static String getWlan0Mac(){
        String wslan0Mac = "";
        Process pp = null;
        LineNumberReader input = null;
        try{
            String str = "";
            // Spawns a separate process and takes only the first line of its output, trimmed; if
            // the interface file is missing there is no output and "" is returned.
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            // The loop stops after the first non-null line or at the end of the stream.
            for (; null != str;) {
                str = input.readLine();
                if (str != null) {
                    wslan0Mac = str.trim();
                    break;
                }
            }
        }catch(Throwable ex){
            ex.printStackTrace();
        }finally {
            closeQuietly(input, pp);
        }

        return wslan0Mac;
    }



    /**
     * Works like getWlan0Mac, but reads the eth0 interface.
     */
    public static String getEth0Mac(){
        String eth0Mac = "";
        Process pp = null;
        LineNumberReader input = null;
        try{
            String str = "";
            pp = Runtime.getRuntime().exec("cat /sys/class/net/eth0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            for (; null != str;) {
                str = input.readLine();
                if (str != null) {
                    eth0Mac = str.trim();
                    break;
                }
            }
        }catch(Throwable ex){
            ex.printStackTrace();
        }finally {
            closeQuietly(input, pp);
        }
        return eth0Mac;
    }

    /**
     * Either argument may be null when exec failed; the reader is closed first, then the process
     * is destroyed.
     */
    private static void closeQuietly(LineNumberReader input, Process pp){
        Utils.closeIO(input);
        if (pp != null) {
            pp.destroy();
        }
    }

}
