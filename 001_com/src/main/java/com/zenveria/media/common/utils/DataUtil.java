/*
 * Loads and stores text data under a cache directory, and asks a remote endpoint for a package's
 * type. getDataFromAssets prefers a cached file at dir plus fileName and falls back to the bundled
 * asset of the same name. saveCacheData writes content to such a file, and getCacheDir chooses
 * where that directory lives. Paths are joined by plain string concatenation, so directory
 * arguments need a trailing separator.
 */
package com.zenveria.media.common.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.zenveria.media.common.http.HttpHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DataUtil {
    /**
     * Slashes on both sides let the directory be appended to a root path and then have file names
     * appended directly.
     */
    private static final String DIR_NAME = "/xiaoweimedia/";
    /**
     * The %s is filled by getSoftType with the URL-encoded package name.
     */
    public static final String CHECK_URL = "http://api.znds.com/openapi/soupack_type.php?kw=%s";


    /**
     * Returns "" when the file is missing or a read error occurs, because json is only assigned
     * after the whole loop succeeds.
     */
    private static String getCacheData(Context context,String dir){
        String json = "";
        File file = new File(dir);
        if(file.exists()){
            FileInputStream fis = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            try {
                fis = new FileInputStream(file);
                isr = new InputStreamReader(fis);
                br = new BufferedReader(isr);
                StringBuffer sb = new StringBuffer();
                String line = null;
                try {
                    // readLine strips line breaks, so a file holding "a", a newline and "b" comes
                    // back as "ab".
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    json = sb.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }catch (FileNotFoundException ex){
                ex.printStackTrace();
            }finally {
                Utils.closeIO(br);
                Utils.closeIO(isr);
                Utils.closeIO(fis);
            }

        }

        return json;
    }

    public static String getDataFromAssets(Context context,String dir,String fileName){
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        String line = null;
        // An empty cached file counts as missing and falls through to the asset.
        String json = getCacheData(context,dir + fileName);
        if(TextUtils.isEmpty(json)){
            try {
                is = context.getApplicationContext().getResources().getAssets().open(fileName);
                // The asset is read the same way, with line breaks dropped; on any failure the ""
                // from the cache lookup is returned.
                StringBuffer sb = new StringBuffer();
                isr = new InputStreamReader(is);
                br = new BufferedReader(isr);
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                json = sb.toString();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                Utils.closeIO(br);
                Utils.closeIO(isr);
                Utils.closeIO(is);
            }
        }
        return json;
    }

    public static void saveCacheData(String content,String file,String name){
        // Null content writes nothing at all, not even the directory.
        if(content != null) {
            File diser = new File(file);
            if(!diser.exists()){
                diser.mkdirs();
            }

            FileOutputStream fos =null;
            try {
                // Overwrites the file, encoding the bytes with the platform default charset; a
                // file of "/x/" and a name of "a.json" write "/x/a.json".
                fos = new FileOutputStream(new File(file + name));
                try {
                    fos.write(content.getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }finally {
                googleClose(fos);
            }
        }
    }

    /**
     * Closes the stream and only logs a close failure, so the finally block in saveCacheData never
     * throws.
     */
    private static void googleClose(FileOutputStream fos) {
        try {
            if(fos != null)fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static int getSoftType(String pkg) {
        int soft = 0;
        String wd = Uri.encode(pkg);
        String checkUrl = String.format(CHECK_URL,wd);
        // The response body is expected to be a bare integer; " 2\n" parses as 2 after trimming.
        String json = HttpHelper.getJsonContent(checkUrl);
        if(!TextUtils.isEmpty(json)){
            try {
                // An empty or non-numeric response leaves the result at 0.
                soft = Integer.parseInt(json.trim());
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
        return soft;
    }

    public static String getCacheDir(Context context){
        String cacheDir;
        String state = Environment.getExternalStorageState();
        // External storage is used when mounted; otherwise the app's internal cache directory is
        // used, and both paths end with a separator.
        if(state.equals(Environment.MEDIA_MOUNTED)){
            cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + DIR_NAME;
        }else{
            cacheDir = context.getCacheDir() + DIR_NAME;
        }
        File cacheFile = new File(cacheDir);
        if(!cacheFile.exists()){
            // The directory is created if missing, so callers can write into the returned path
            // straight away.
            cacheFile.mkdirs();
        }
        return cacheDir;
    }
}
