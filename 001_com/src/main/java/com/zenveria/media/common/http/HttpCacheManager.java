/*
 * Caches HTTP response text on disk as one compressed file per URL under a "jsonFile" directory,
 * split into subdirectories by the first character of the URL's base-36 MD5 name. saveFileToCache
 * writes the body with its lifetime appended to the file name. getFileForCache finds that file and
 * decides from network state, the lifetime and the file's modification time whether to return it.
 * writeFile and readFile handle the compressed bytes, generate derives the names, and the first
 * getInstance call hands a prune task to ThreadManager.
 */
package com.zenveria.media.common.http;

import android.text.TextUtils;

import com.zenveria.media.common.base.ComponentContext;
import com.zenveria.media.common.utils.FileUtil;
import com.zenveria.media.common.utils.ListUtils;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.common.utils.StringUtils;
import com.zenveria.media.common.utils.ThreadManager;
import com.zenveria.media.common.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class HttpCacheManager {

	public static final String sCACHE_FILE_NAME = "jsonFile";

	/**
	 * Volatile so the double-checked locking in getInstance never publishes a half-built instance.
	 */
	private static volatile HttpCacheManager sInstance;
	/**
	 * Set lazily by getCacheFile and shared by every method; it stays null if setup throws.
	 */
	private static File sCACHEFILE;

	/**
	 * Only the call that actually creates the instance schedules the prune; later calls cost just
	 * a null check.
	 */
	public static HttpCacheManager getInstance() {
		if (sInstance == null) {
			synchronized (HttpCacheManager.class) {
				if (sInstance == null) {
					sInstance = new HttpCacheManager();
					checkoutCacheFile(getCacheFile());
				}
			}
		}
		return sInstance;
	}

	/**
	 * Builds and creates the cache root on first use and returns null if that throws; callers pass
	 * the result to FileUtil.exists before using it.
	 */
	private static File getCacheFile() {
		try {
			if (sCACHEFILE == null) {
				sCACHEFILE = new File(Utils.setupFinalRootDir(ComponentContext.getContext()), sCACHE_FILE_NAME);
				if (!FileUtil.exists(sCACHEFILE)) {
					sCACHEFILE.mkdirs();
				}
			}
			return sCACHEFILE;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sums file counts over all subdirectories and tracks the fullest one. For example, buckets of
	 * 5000 and 4500 files total 9500, which is over 9000, so the 5000 files are deleted.
	 * largeCount starts at 1, so a bucket needs at least two files to be picked. Any exception is
	 * caught and printed.
	 */
	private static void checkoutCacheFile(final File dir) {
		ThreadManager.execute(new Runnable() {
			@Override
			public void run() {
				try {
					long time = System.currentTimeMillis();
					if (FileUtil.exists(dir)) {
						List<File> list = Arrays.asList(dir.listFiles());
						if (!ListUtils.isEmpty(list)) {
							int size = 0;
							int largeCount = 1;
							File largeFile = null;
							for (File file : list) {
								int count = file.listFiles().length;
								size += count;
								if (count > largeCount) {
									largeCount = count;
									largeFile = file;
								}
							}
							LogUtil.i("HttpHelper", "checkoutCacheFile: size = " + size + ",largeCount =" + largeCount);

							if (size > 9000) {
								if (FileUtil.exists(largeFile) && largeFile.isDirectory()) {
									for (File file : largeFile.listFiles()) {
										file.delete();
									}
								}
								LogUtil.i("HttpHelper", "delet file time =" + (System.currentTimeMillis() - time));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 写入网络文件
	 *
	 * @param url  网络文件地址
	 * @param json json数据
	 */
	public void saveFileToCache(String url, String json, int cacheTime) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(json)) {
			return;
		}
		File root = getCacheFile();
		if (!FileUtil.exists(root)) {
			return;
		}
		long time = System.currentTimeMillis();
		// The name's first character picks the bucket. A name starting with "7" lands in
		// jsonFile/7 as <name>_<cacheTime>, so the lifetime travels in the file name for
		// getFileForCache to parse back.
		String name = generate(url);
		char mdi = name.charAt(0);
		File md5Dir = new File(root.getAbsolutePath() + "/" + mdi);
		// Deletes only the first file whose name contains the hash before writing, keeping one
		// entry per URL.
		if (FileUtil.exists(md5Dir) && md5Dir.isDirectory()) {
			File[] list = md5Dir.listFiles();
			if (list != null && list.length > 0) {
				for (File f : list) {
					String fName = f.getName();
					if (fName.contains(name)) {
						LogUtil.i("HttpHelper", "delete file");
						f.delete();
						break;
					}
				}
			}

		} else {
			md5Dir.mkdirs();
		}
		writeFile(json, md5Dir.getAbsolutePath() + "/" + name + "_" + cacheTime);
		LogUtil.i("HttpHelper", "save file time = " + (System.currentTimeMillis() - time));

	}

	/**
	 * 获取本地缓存数据
	 *
	 * @param url   网络地址
	 * @param bCache true 获取本地缓存数据  False 先判断网络状况,然后在判断时间长度获取数据
	 * @return 返回json数据
	 */
	public String getFileForCache(String url, boolean bCache) {
		long time = System.currentTimeMillis();
		String json = null;
		try {
			File rootFile = getCacheFile();
			if (!FileUtil.exists(rootFile)) {
				return null;
			}
			String name = generate(url);
			char mdi = name.charAt(0);
			File md5Dir = new File(rootFile.getAbsolutePath() + "/" + mdi);
			if (FileUtil.exists(md5Dir) && md5Dir.isDirectory()) {
				File[] list = md5Dir.listFiles();
				File lastDir = null;
				if (list != null && list.length > 0) {
					for (File f : list) {
						String fName = f.getName();
						if (fName.contains(name)) {
							lastDir = f;
							break;
						}
					}
				}
				// A missing bucket or no matching file yields null.
				if (!FileUtil.exists(lastDir)) {
					return null;
				}
				// When offline, the cached copy is returned whatever its age.
				if (!NetWorkHelper.isNetConnect(ComponentContext.getContext())) {
					LogUtil.i("HttpHelper", "网络连接断开,读取本地文件 ---->" + url);
					return readFile(lastDir);
				} else {
					String lastName = lastDir.getName();
					// Takes the text after the last underscore, which is the cacheTime given to
					// saveFileToCache.
					lastName = lastName.substring(lastName.lastIndexOf("_") + 1, lastName.length());
					int validTime = StringUtils.parseInt(lastName);
					long cTime = System.currentTimeMillis();
					if (!bCache) {
						// Age is measured in milliseconds from the file's modification time. With
						// validTime 60000, a file written 30000 ms ago is returned, while one
						// written 70000 ms ago counts as expired and null is returned. An age of
						// 100 ms or less also counts as expired.
						if (cTime - lastDir.lastModified() > validTime || cTime - lastDir.lastModified() <= 100) {
							LogUtil.i("HttpHelper", "本地文件过期 ---->" + url);
						} else {
							LogUtil.i("HttpHelper", "本地文件未过期 ====》" + name);
							return readFile(lastDir);
						}
					} else {
						// With bCache true and the network up, the file is returned without any
						// age check.
						LogUtil.e("HttpHelper", "网络错误获取本地文件 ====》" + name);
						return readFile(lastDir);
					}
				}
			}
			return json;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			LogUtil.i("HttpHelper", "读取本地文件时间 ----->" + (System.currentTimeMillis() - time));
		}
		return json;
	}

	/**
	 * Replaces any file at filePath with the output of Utils.compress. readFile opens it with
	 * GZIPInputStream, so both sides must keep the gzip format. Empty input writes nothing, and
	 * errors are only printed.
	 */
	public void writeFile(String json, String filePath) {
		long time = System.currentTimeMillis();
		if (TextUtils.isEmpty(json)||TextUtils.isEmpty(filePath)) {
			return;
		}
		FileOutputStream fos = null;
		ByteArrayOutputStream baos = null;
		try {
			File file = new File(filePath);
			if (FileUtil.exists(file)) {
				file.delete();
			}
			file.createNewFile();
			fos = new FileOutputStream(file);
			baos = Utils.compress(json);
			fos.write(baos.toByteArray());
			LogUtil.i("HttpHelper", "====write file = " + filePath + ",time =" + (System.currentTimeMillis() - time));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Utils.closeIO(fos);
			Utils.closeIO(baos);
		}

	}



	/**
	 * Decompresses in 1 KB chunks and decodes the bytes as UTF-8. Returns null if the file is
	 * missing or reading fails.
	 */
	public String readFile(File file) {
		if (!file.exists()) {
			return null;
		}
		long time = System.currentTimeMillis();
		String json = null;
		FileInputStream fis = null;
		ByteArrayOutputStream baos = null;
		GZIPInputStream gis = null;
		try {
			fis = new FileInputStream(file);
			gis = new GZIPInputStream(fis);

			if (gis != null) {
				baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int length = -1;
				while ((length = gis.read(buffer)) != -1) {
					baos.write(buffer, 0, length);
				}
				LogUtil.i("HttpHelper", "read file = " + file.getName() + ",time =" + (System.currentTimeMillis() - time));
				json = new String(baos.toByteArray(), "UTF-8");
			} else {
				json = "";
			}
			return json;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			Utils.closeIO(fis);
			Utils.closeIO(gis);
			Utils.closeIO(baos);
		}

	}

	/**
	 * Takes the MD5 of the URL's bytes in the platform default charset, reads it as a signed
	 * BigInteger, makes it non-negative and writes it in base 36. The first character is therefore
	 * one of 0-9 or a-z, which caps the buckets at 36.
	 */
	public static String generate(final String imageUri) {
		final byte[] md5 = getMD5(imageUri.getBytes());
		final BigInteger bi = new BigInteger(md5).abs();
		return bi.toString(replaceBigIntRadix);
	}

	/**
	 * Returns null if MD5 is unavailable; the exception is swallowed.
	 */
	private static byte[] getMD5(final byte[] data) {
		byte[] hash = null;
		try {
			final MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(data);
			hash = digest.digest();
		} catch (final Exception e) {
		}
		return hash;
	}

	/**
	 * Base 36 keeps names to digits and lowercase letters.
	 */
	private static final int replaceBigIntRadix = 36;
}
