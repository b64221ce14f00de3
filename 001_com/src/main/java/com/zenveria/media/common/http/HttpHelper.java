/*
 * Runs blocking HTTP GET and POST requests and returns the response body as a string, with thin
 * overloads that fill in defaults before reaching the five-argument getJsonContent dispatcher. GET
 * goes through getHttpContent, which appends form-encoded parameters to the URL, can serve and
 * store responses through HttpCacheManager keyed by the final URL, and asks for gzip. Every other
 * type code goes through postData, which sends the parameters as a form body. Asynchronous
 * overloads run the same dispatcher on a ThreadManager thread and pass the result to a listener
 * through HandlerUtils.runUITask. getHttpEntity is a separate path that uses DefaultHttpClient and
 * hands back the raw entity instead of a string.
 */
package com.zenveria.media.common.http;

import android.text.TextUtils;
import android.util.Log;

import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.common.utils.StringUtils;
import com.zenveria.media.common.utils.ThreadManager;
import com.zenveria.media.common.utils.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * @Description: http的封装类
 */

public class HttpHelper {
	public static final String TAG = "HttpHelper";
	public static final String REFERER = "referer"; 
    public static final String USER_AGENT = "user_agent";
    public static final String COOKIE = "cookie";
    
	/**
	 * Callbacks for the asynchronous overloads; onRequestSuccess gets a non-empty body, and
	 * onRequesetFail is called with null whenever the request produced a null or empty string.
	 */
	public interface HttpRespListener {
		public void onRequestSuccess(String jsonString);
		public void onRequesetFail(String jsonString);
	}
	
	
	/**
	 * Request type codes for the type parameter; getJsonContent treats GET as GET and any other
	 * value, not only POST, as a POST, while getHttpEntity returns null for values other than
	 * these two.
	 */
	public static final int GET = 0x11;
	public static final int POST = 0x12;
	public static final String REQUEST_SUCCESS = "100";

	/**
	 * 获取String 同步请求 get 请求
	 * @param urlStr url链接串
	 * @return json串 
	 */
	public static String getJsonContent(final String urlStr) {
		return getJsonContent(urlStr,GET);
	}
	/**
	 * 获取String 同步请求 get 请求，不使用缓存
	 * @param urlStr url链接串
	 * @return json串 
	 */
	public static String getJsonContent(String urlStr,boolean isCache) {
		return getJsonContent(urlStr, null, null,GET,false);
	}
	/**
	 * 获取String 同步请求 get/post 请求
	 * @param urlStr url链接串
	 * @param type 请求方式
	 * @return json串 
	 */
	public static String getJsonContent(final String urlStr,int type) {
		// Caching is on here, so a GET may be answered from HttpCacheManager without opening a
		// connection.
		return getJsonContent(urlStr, null, null,type,true);
	}

	/**
	 * 获取String 同步请求 get 请求
	 * @param urlStr url链接串
	 * @param headers header数据
	 * @return json串
	 */
	public static String getJsonContent(final String urlStr, final Header[] headers) {
		return getJsonContent(urlStr, headers, null,GET,true);
	}
	/**
	 * 获取String 同步请求 get/post 请求
	 * @param urlStr url链接串
	 * @param headers header数据
	 * @param type 请求方式 
	 * @return json串
	 */
	public static String getJsonContent(final String urlStr, final Header[] headers,int type) {
		return getJsonContent(urlStr, headers, null,type,true);
	}
	

	/**
	 * 获取String 同步请求 get请求
	 * @param urlStr url链接串 
	 * @param pairs 请求参数
	 * @return json串
	 */
	public static String getJsonContent(final String urlStr,final NameValuePair[] pairs) {
		return getJsonContent(urlStr,pairs,GET);
	}

	public static String getJsonContent(final String urlStr,final NameValuePair[] pairs,int type) {
		return getJsonContent(urlStr, null, pairs,type,true);
	}

	
	/**
	 * 获取String 同步请求 get请求
	 * @param urlStr url链接串 
	 * @param headers header数据
	 * @param paires 请求参数
	 * @return json串
	 */
	public static String getJsonContent(final String urlStr,final Header[] headers,final NameValuePair[] paires) {
		return getJsonContent(urlStr, headers, paires,GET,true);
	}

	
	/**
	 * Central synchronous entry point; isCache only matters for GET, since postData neither reads
	 * nor writes the cache.
	 */
	public static String getJsonContent(final String urlStr,final Header[] headers,final NameValuePair[] paires,final int type,boolean isCache) {
		switch (type) {
		case GET:
			return getHttpContent(urlStr, paires, headers, isCache);
			
		default:
			return postData(urlStr, paires, headers);
		}
	}
	
	
	
	/**
	 * Returns the body only for status 200; any other status, an empty URL or any exception ends
	 * in null.
	 */
	private static String postData(String urlStr,NameValuePair[] pairs,Header[] headers){
		if(TextUtils.isEmpty(urlStr)){
			return null;
		}
		
		HttpURLConnection mURLConnection = null;
		OutputStream out = null;
		InputStream in = null;
		try {
			URL url = new URL(urlStr);
			LogUtil.i(TAG, "url="+urlStr+",pairs"+pairs);
			 mURLConnection = (HttpURLConnection)url.openConnection();
			 // Times are in milliseconds: 3 s to connect and 5 s between reads.
			 mURLConnection.setConnectTimeout(3000);
			 mURLConnection.setReadTimeout(5000);
			 mURLConnection.setRequestMethod("POST");
			 mURLConnection.setDoInput(true);
			 mURLConnection.setDoOutput(true);
			 // Stays true until a header named exactly Content-Type is seen (the match is
			 // case-sensitive), in which case the form-encoded default below is not set.
			 boolean isExistContentType = true;
			 if (headers != null && headers.length > 0) {
				for (int i = 0; i < headers.length; i++) {
					String name = headers[i].getName();
					mURLConnection.addRequestProperty(name, headers[i].getValue());
					if (TextUtils.equals(name, "Content-Type")) {
						isExistContentType = false;
					}
				}

			 }
			if (isExistContentType) {
				mURLConnection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
			}
		     out = mURLConnection.getOutputStream();
			 // With no pairs nothing is written, but the output stream was still opened, so the
			 // request goes out as a POST with an empty body. Example: pairs (q,"a b") and (n,2)
			 // give q=a+b&n=2, since URLEncoder turns a space into a plus.
			 if(pairs != null && pairs.length > 0){
				 StringBuffer sb = new StringBuffer();
				 int i = 0;
				 for(NameValuePair pair:pairs){
					 sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append("=").append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
					 if(i < pairs.length - 1){
						 sb.append("&");
					 }
					 i++;
				 }
				 // The writer is flushed but not closed here; the underlying stream is passed to
				 // Utils.closeIO in the finally block.
				 PrintWriter printWriter = new PrintWriter(out);
				 printWriter.write(sb.toString());
				 printWriter.flush();
			 }
			 
			 int responseCode = mURLConnection.getResponseCode();
			 LogUtil.i(TAG, "responseCode="+responseCode);
			 if(responseCode == 200){
				 in = mURLConnection.getInputStream();
				 byte[] buferr = new byte[1024];
				 int len = 0;
				 // Bytes are collected whole and converted with toString(), which decodes with the
				 // platform default charset.
				 ByteArrayOutputStream sb = new ByteArrayOutputStream();
				 if(in != null){
				 while((len = in.read(buferr,0, buferr.length)) != -1){
					 sb.write(buferr, 0, len);
				 }
				 return sb.toString();
				 }
			 }
			
		} catch (Throwable e) {
			e.printStackTrace();
			Log.i(TAG, "url="+urlStr);
		}finally{
			// Cleanup runs on every path out of the try, including the return of the body.
			if(mURLConnection != null){
				mURLConnection.disconnect();
			}
			Utils.closeIO(out);
			Utils.closeIO(in);
		}
		return null;
	}
	
	
	/**
	 * Returns the fresh body on status 200, possibly empty; on any other status or any exception
	 * it falls through to the cache read below with true as the second argument.
	 */
	private static String getHttpContent(String urlStr, NameValuePair[] pairs,
			Header[] headers, boolean isCache) {
		String str = null;
		HttpURLConnection mURLConnection = null;
		InputStreamReader in = null;
		BufferedReader br = null;
		ByteArrayOutputStream baos = null;
		GZIPInputStream gin = null;
		
		try {
			if (pairs != null && pairs.length > 0) {
				StringBuffer sb = new StringBuffer(urlStr);
				if (!urlStr.contains("?")) {
					sb.append("?");
				} else {
					sb.append("&");
				}
				int i = 0;
				for (NameValuePair pair : pairs) {
					sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append("=")
							.append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
					if (i < pairs.length - 1) {
						sb.append("&");
					}
					i++;
				}
				urlStr = sb.toString();
			}
			LogUtil.i(TAG, urlStr);
			URL url;
			// A non-empty cached entry is returned before any connection is opened; an empty or
			// missing one lets the request proceed.
			if (isCache) {
				str = HttpCacheManager.getInstance().getFileForCache(urlStr, false);
				if (!TextUtils.isEmpty(str)) {
					return str;
				}
			}

			url = new URL(urlStr);
			mURLConnection = (HttpURLConnection) url.openConnection();
			mURLConnection.setConnectTimeout(3000);
			mURLConnection.setReadTimeout(5000);
			if (headers != null && headers.length > 0) {
				for (int i = 0; i < headers.length; i++) {
					mURLConnection.addRequestProperty(headers[i].getName(),
							headers[i].getValue());
				}

			}
			// gzip is always requested, so the body has to be decoded according to the
			// Content-Encoding the server actually returns.
			mURLConnection.addRequestProperty("Accept-Encoding", "gzip");
			mURLConnection.connect();
			int responseCode = mURLConnection.getResponseCode();
			LogUtil.i(TAG, "responseCode=" + responseCode);
			if (responseCode == 200) {
				in = new InputStreamReader(mURLConnection.getInputStream());
				StringBuffer sb = new StringBuffer();
				String contentEncode = mURLConnection.getContentEncoding();
				LogUtil.i("HttpHelper", "contentEncode====" + contentEncode);
				// The gzip branch decodes the bytes as UTF-8; the plain branch joins lines read
				// through an InputStreamReader with the platform charset, dropping every line
				// break.
				if (TextUtils.equals(contentEncode, "gzip")) {
					LogUtil.i("HttpHelper", "get json form gizp");
					gin = new GZIPInputStream(mURLConnection.getInputStream());
					if (gin == null) {
						str = "";
					} else {
						baos = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int n = 0;
						while (-1 != (n = gin.read(buffer))) {
							baos.write(buffer, 0, n);
						}
						str = new String(baos.toByteArray(), "UTF-8");
					}
				} else {
					LogUtil.i("HttpHelper", "get json form nomal");
					br = new BufferedReader(in);
					String str1 = null;
					while ((str1 = br.readLine()) != null) {
						sb.append(str1);
					}
					str = sb.toString();
				}
				// Only non-empty bodies are cached, and only when caching was requested and a
				// Cache-Control header is present.
				if (!TextUtils.isEmpty(str)) {
					String head = mURLConnection.getHeaderField("Cache-Control");
					LogUtil.i(TAG, "head = " + head);
					int time = 0;
					if (isCache && !StringUtils.isEmpty(head)) {
						// The header is split on '=' and the second piece is read as seconds.
						// Example: max-age=60 gives 60000 ms, above the 1000 ms threshold, so the
						// body is saved for that long; max-age=1 gives exactly 1000 and no-cache
						// gives a single piece and 0, so neither is saved.
						String[] heads = head.split("\\=");
						if (heads.length > 1) {
							time = StringUtils.parseInt(heads[1]) * 1000;// 单位毫秒
						}
						LogUtil.i(TAG, "cookie time = " + time);
						if (time > 1 * 1000) {
							HttpCacheManager.getInstance().saveFileToCache(urlStr, str, time);
						}
					}
				}
				return str;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			LogUtil.e(TAG, "url=" + urlStr);
		} finally {
			if (mURLConnection != null) {
				mURLConnection.disconnect();
			}
			Utils.closeIO(in);
			Utils.closeIO(gin);
			Utils.closeIO(br);
			Utils.closeIO(baos);
		}
		// 请求失败时读取缓存
		return HttpCacheManager.getInstance().getFileForCache(urlStr, true);
	}
	
	/**
	 * 异步请求
	 * @param urlStr 请求链接
	 */
	
	public static void getJsonContent(final String urlStr,final Header[] headers,
			final NameValuePair[] pairs, final int type,
			final HttpRespListener listener) {
		// Runs the blocking request on a worker thread with caching on, then hands the result to
		// HandlerUtils.runUITask so the listener is called from there; a null listener just drops
		// the result.
		ThreadManager.execute(new Runnable() {

			@Override
			public void run() {
               final String resp = getJsonContent(urlStr,headers,pairs,type,true);
				HandlerUtils.runUITask(new Runnable() {
					
					@Override
					public void run() {
						if(listener != null){
							if(TextUtils.isEmpty(resp)){
								listener.onRequesetFail(null);
							}else{
						        listener.onRequestSuccess(resp);
							}
						}
						
					}
				});
				
			}
		});
	}
	/**
	 * 异步请求
	 * @param urlStr 链接
	 * @param headers header
	 * @param pairs pairs 
	 * @param listener 监听 
	 */
	public static void getJsonContent(final String urlStr, Header[] headers,
			NameValuePair[] pairs, final HttpRespListener listener) {
		// Defaults to GET, so this and the shorter asynchronous shortcuts that call it never post.
		getJsonContent(urlStr, headers, pairs, GET, listener);
	}
	/**
	 * 异步请求
	 * @param urlStr 链接
	 * @param pairs pairs 
	 * @param listener 监听 
	 */
	public static void getJsonContent(final String urlStr,
			final NameValuePair[] pairs, final HttpRespListener listener) {
		getJsonContent(urlStr, null, pairs, listener);
	}
	/**
	 * 异步请求
	 * @param urlStr 链接
	 * @param headers header  
	 * @param listener 监听 
	 */
	public static void getJsonContent(final String urlStr,
			final Header[] headers, final HttpRespListener listener) {
		getJsonContent(urlStr, headers, null, listener);
	}
	
	/**
	 * 异步请求
	 * @param urlStr 链接
	 * @param listener 监听 
	 */
	public static void getJsonContent(final String urlStr,final HttpRespListener listener) {
		getJsonContent(urlStr,null,null, listener);
	}
	
	/**
	 * 获取HttpEntity 同步请求 get/post 请求
	 * @param urlStr url链接串
	 * @param headers header数据
	 * @param paires 请求参数
	 * @param type 请求方式
	 * @return HttpEntity
	 */
	public static HttpEntity getHttpEntity(String urlStr,
			final Header[] headers, final ArrayList<NameValuePair> paires,
			final int type) {
		// Returns the entity only for 200 or 201; other statuses, an unknown type, an empty URL or
		// an exception give null.
		HttpEntity httpEntity = null;
		try {

			if (TextUtils.isEmpty(urlStr)) {
				return null;
			}
			DefaultHttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);// 请求超时
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					5000);// 读取超时
			HttpUriRequest request = null;
			switch (type) {
			case GET:
				// Pairs are joined after a plain question mark, so the URL is expected to carry no
				// query yet; for example (a,1),(b,2) give url?a=1&b=2.
				if (paires != null && paires.size() > 0) {
					urlStr = urlStr + "?"
							+ URLEncodedUtils.format(paires, "UTF-8");
				}
				request = new HttpGet(urlStr);
				break;

			case POST:     
				request = new HttpPost(urlStr);
				if (paires != null && paires.size() > 0) {
					LogUtil.i(TAG, "request**********" + paires);
					UrlEncodedFormEntity entity;
					entity = new UrlEncodedFormEntity(paires, "UTF-8");
					((HttpPost) request).setEntity(entity);
				}
				break;
			}
			// Reached when type is neither GET nor POST.
			if (request == null) {
				return null;
			}
			if (headers != null && headers.length > 0) {
				LogUtil.d(TAG, "headers = " + headers);
				// setHeaders replaces any headers already on the request with this array.
				request.setHeaders(headers);
			}
			LogUtil.d(TAG, "url = " + urlStr);
			HttpResponse response = client.execute(request);
			int responseCode = response.getStatusLine().getStatusCode();
			LogUtil.d(TAG, "responseCode=" + responseCode);
			if (responseCode == HttpStatus.SC_OK
					|| responseCode == HttpStatus.SC_CREATED) {
				httpEntity = response.getEntity();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, urlStr);
		}
		return httpEntity;

	}
	

}
