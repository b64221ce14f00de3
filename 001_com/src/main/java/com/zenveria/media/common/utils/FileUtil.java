/*
 * Static helpers for files on Android: write and read whole files as text, total a directory
 * tree's size, copy an asset, unpack a zip archive while skipping entries that would land outside
 * the target directory, and download a URL to a file. Both downLoadApk overloads resolve to
 * downLoadFile, which runs on a ThreadManager thread with a fresh HTTP client per call and reports
 * through OnFileDownListenear. Most methods catch and print errors instead of throwing, so callers
 * learn of failure only from null, 0, false or an onError callback.
 */
package com.zenveria.media.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zenveria.media.common.http.NetWorkHelper;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.CoreConnectionPNames;

public class FileUtil {
	
	/**
	 * Download callbacks run on the worker thread, except the no-network onError, which runs on
	 * the caller's thread before any work starts. On success the order is onStart, one onProgress
	 * per chunk read, then onComplete. An exception after onStart ends with onError carrying the
	 * exception's message, which may be null.
	 */
	public static interface OnFileDownListenear {
		void onStart();
		void onProgress(long len, long totalLen);
		void onComplete();
		void onError(String err);
		
	}

	/**
	 * Replaces the file with the string's bytes in the platform default charset. Null or empty
	 * content leaves any existing file untouched, and failures are printed and swallowed.
	 */
	public static void writeFile(String content, File file) {
		if (!TextUtils.isEmpty(content)) {
			FileOutputStream fio = null;
			try {
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				fio = new FileOutputStream(file);
				fio.write(content.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Utils.closeIO(fio);
			}
		}
	}
	
	/**
	 * Returns null when the file is missing or reading fails. The whole content is decoded
	 * once with the default charset.
	 */
	public static String readFile(File f) {
		String content = null;
		if (f.exists()) {
			FileInputStream fio = null;
			try {
				fio = new FileInputStream(f);
				// Reads in 1024-byte chunks into an in-memory buffer, so the whole file is held in
				// memory before it is decoded.
				byte[] buff = new byte[1024];
				ByteArrayOutputStream sb = new ByteArrayOutputStream();
				int len = 0;
				while ((len = fio.read(buff, 0, buff.length)) != -1) {
					sb.write(buff, 0, len);
				}
				content = sb.toString();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				Utils.closeIO(fio);
			}
		}
		return content;
	}
	 
	
    /**
     * Builds cacheDir + path by plain concatenation, so path should start with a separator: "/img"
     * gives <cacheDir>/img. Missing directories are created, and the path string is returned
     * whether or not creation succeeded.
     */
    public static String mkdirs(Context context, String path) {  
    	String dir = context.getCacheDir().getAbsolutePath() + path;  
        File cache = new File(dir);  
        if (!cache.exists()) {  
            cache.mkdirs();  
        }  
        return dir;  
    }  
    
    
    /**
     * Sums file lengths recursively under a directory. An empty directory gives 0, and so does a
     * plain file or a directory that cannot be listed, because listFiles returns null there and
     * the resulting exception is caught.
     */
    public static long getFileSize(File f) {  
    	long size = 0;  
    	try {
    		if (f != null && f.listFiles().length > 0) {
    			File flist[] = f.listFiles();  
    			for (File file : flist) {  
    				if (file.isDirectory()) {  
    					size = size + getFileSize(file);  
    				} else {  
    					size = size + file.length();  
    				}  
    			}  
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return size;  
    }  

    /**
     * 异步下载APK文件到临时目录
     * @param url
     * @param name 文件名
     */
    public static void downLoadApk(final Context ctx, final String url, final String name, final OnFileDownListenear onFileDownListenear) {
    	// The temp directory comes from Utils, so the file lands at <tempDir>/name.
    	String dir = Utils.getTempDir(ctx);
    	downLoadFile(ctx, url, dir, name, onFileDownListenear);
    }
    
    
    /**
     * Downloads url to dir/fileName on a ThreadManager thread. A null context or an empty url or
     * file name returns without any callback, and no network gives onError at once.
     */
    public static void downLoadFile(final Context ctx, final String url, final String dir, final String fileName, final OnFileDownListenear onFileDownListenear) {
    	if (ctx == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
			return;
		}
		if (!NetWorkHelper.isNetworkAvailable(ctx)) {
			if (onFileDownListenear != null) {
				onFileDownListenear.onError("网络无法连接");
			}
			return;
		}
		ThreadManager.execute(new Runnable() {
			@Override
			public void run() {
				DefaultHttpClient httpClient = new DefaultHttpClient();
		        // Only the connect timeout is set, to 10 000 ms. The retry handler lets the client
		        // retry failed requests under its default policy.
		        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10 * 1000);
		        httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler());
		        HttpGet httpGet = new HttpGet(url);
		        long totalSize = 0;
		        HttpEntity entity= null;
		        
		        InputStream inputStream = null;
		        FileOutputStream fos = null;
		        File path = new File(dir, fileName);
		        if (onFileDownListenear != null) {
		        	onFileDownListenear.onStart();
		        }
		        try { 
		        	HttpResponse execute = httpClient.execute(httpGet);
		            if(execute.getStatusLine().getStatusCode() == 200) {  
		                entity = execute.getEntity();  
		                // getContentLength is negative when the server sends no length, so
		                // listeners may see a totalLen below zero.
		                totalSize = entity.getContentLength();  
		                inputStream = entity.getContent();  
		                // FileOutputStream creates or truncates the target, but dir must already
		                // exist; if it does not, the exception is reported through onError.
		                fos = new FileOutputStream(path);
		    			byte[] buffer = new byte[1024 * 10];
		    			int len = 0;
		    			// progress is an int running byte count passed to onProgress after each
		    			// chunk; three full reads of 10240 bytes report 10240, 20480 and 30720.
		    			int progress = 0;
		    			while ((len = inputStream.read(buffer)) != -1) {
		    				fos.write(buffer, 0, len);
		    				
		    				progress += len;
		    				if (onFileDownListenear != null) {
		    					onFileDownListenear.onProgress(progress, totalSize);
		    				}
		    			}
		    			if (onFileDownListenear != null) {
		    				onFileDownListenear.onComplete();
		    			}
		            }
		        } catch (Throwable e) {
		        	e.printStackTrace();
		        	if (onFileDownListenear != null) {
		        		onFileDownListenear.onError(e.getMessage());
		        	}
		        } finally {
		        	// Closing the streams, aborting the request and shutting down this call's own
		        	// connection manager release the connection whether the transfer succeeded or
		        	// failed.
		        	Utils.closeIO(fos);
		        	Utils.closeIO(inputStream);
		        	httpGet.abort();
		        	httpClient.getConnectionManager().shutdown();
		        }
		        
			}
		});
    }
    
    /**
     * 异步下载APK文件到临时目录
     * @param url
     * @param name 文件名
     */
    public static void downLoadApk(final Context ctx, final String url, final String name) {
    	// Same as the listener overload, but with no progress or result reporting.
    	downLoadApk(ctx, url, name, null);
    }

    public static boolean exists(File file) {
    	return file != null && file.exists();
    }
    
    /**
     * Same as getSdCardFile.
     */
    public static File getSystemDir(Context ctx, String name) {
    	return getSdCardFile(ctx, name);
	}
    
    /**
     * Returns name under the root directory from Utils.setupFinalRootDir, creating an empty file
     * if none exists. Returns null if the file still does not exist or an exception occurs.
     */
    public static File getSdCardFile(Context context, String name) {
    	try {
    		File file = new File(Utils.setupFinalRootDir(context), name);
    		if (!FileUtil.exists(file)) {
    			file.createNewFile();
    		}
    		if (FileUtil.exists(file)) {
    			return file;
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
    }
    
    /**
     * Copies an asset to dstPath in 8 KB chunks, overwriting any existing file. Returns true only
     * when the whole stream was copied without an IOException. The destination's parent directory
     * must already exist.
     */
    public static boolean downloadFromAsset(Context ctx, String fileName, String dstPath) {
        boolean sucess = false;
    	File dstFile = new File(dstPath);
        InputStream is = null;
        OutputStream os = null;
        try {
            is = ctx.getAssets().open(fileName);
            os = new FileOutputStream(dstFile);
            byte[] buffer = new byte[8 * 1024];
            int count = 0;
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
            sucess = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
        	Utils.closeIO(is);
        	Utils.closeIO(os);
        }
        return sucess;
    }
    
    
    /**
     * zip 解压缩
     * @param zipFile
     * @param saveDir
     */
    public static void unZip(String zipFile, String saveDir) {        
        // Extracts each entry of zipFile beneath saveDir, creating directories as needed and
        // overwriting existing files. An IOException stops the whole extraction and leaves entries
        // already written in place.
        int count = -1;    
        ZipFile zip = null;    
        InputStream is = null;  
        FileOutputStream fos = null; 
        BufferedOutputStream bos = null;    
        int BUFFER = 2048;    
        File file, folder;    
        try {
        	zip = new ZipFile(zipFile);
        	// basePath is the canonical form of saveDir, the directory each entry's resolved path
        	// must stay within.
        	String basePath = new File(saveDir + File.separator).getCanonicalPath();
	        for (Enumeration<?> entries = zip.entries(); entries.hasMoreElements();) {  
	            byte data[] = new byte[BUFFER];    
	            ZipEntry entry = (ZipEntry) entries.nextElement();
	            String fileName = entry.getName();  
	            boolean ismkdir = false;
	            // A slash anywhere in the entry name marks that parent directories may be needed
	            // for the file.
	            if(fileName.lastIndexOf("/") != -1) ismkdir = true;
	            fileName = saveDir + File.separator + fileName;
	            LogUtil.d("fileName:" + fileName+",isdir:"+ismkdir);
	            // Entries whose canonical path leaves saveDir are skipped instead of written;
	            // "../x.txt", for example, resolves to the parent of saveDir.
	            if (!isInsideDir(basePath, new File(fileName))) {
	                LogUtil.d("skip entry outside saveDir:" + entry.getName());
	                continue;
	            }
	            if(entry.isDirectory()) {  
	                folder = new File(fileName);  
	                folder.mkdirs();  
	                continue;  
	            }
	            file = new File(fileName);
	            if(!file.exists()){  
	            	if(ismkdir){  
	                    new File(fileName.substring(0, fileName.lastIndexOf("/"))).mkdirs();  
	                }  
	            }  
	            // createNewFile returns false for an existing file, and the FileOutputStream below
	            // truncates it either way.
	            boolean flag = file.createNewFile();  
	            LogUtil.d("createNewFile:"+flag);
	            is = zip.getInputStream(entry);
	            fos = new FileOutputStream(file);  
	            bos = new BufferedOutputStream(fos, BUFFER);    
	            while ((count = is.read(data)) > -1) {    
	                bos.write(data, 0, count);    
	            }
	            // Per-entry streams are closed here so each entry's handles are released before
	            // the next entry. The finally block covers streams left open when an exception
	            // interrupts an entry.
	            bos.flush();    
	            bos.close();  
	            fos.close();
	            is.close();
	        }
	        zip.close();
        } catch(IOException e) {
        	e.printStackTrace();
        } finally {
        	Utils.closeIO(bos);
        	Utils.closeIO(fos);
        	Utils.closeIO(is);
        	if (zip != null) {
        		try {
        			zip.close();
        		} catch(Exception e) {
        			e.printStackTrace();
        		}
        	}
		}
    }

    /**
     * Compares canonical paths and adds a trailing separator to the base, so a sibling that merely
     * shares the prefix fails: base /data/out accepts /data/out/a but not /data/out2/a. The base
     * directory itself also counts as inside.
     */
    private static boolean isInsideDir(String basePath, File target) throws IOException {
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        String path = target.getCanonicalPath();
        return path.equals(basePath) || path.startsWith(prefix);
    }
}
