/*
 * Static helpers for an Android app: size formatting, storage and screen queries, HTTP requests,
 * image download and decoding, Korean date and charset helpers, package lookup and array
 * shuffling. The HTTP request methods each build a fresh client through createHttpClientWithCache,
 * send one request, and turn the reply body into text with convertStreamToString. Image files are
 * read from and written to GlobalConst.CACHE_DIR_FULL plus a file name, so the download and
 * cache-loading methods must agree on names. getSafeDecodeBitmap chains a bounds-only decode, a
 * sampled decode, GetExifOrientation and GetRotatedBitmap. Every static synchronized method here
 * locks the same Utils class monitor, so those calls run one at a time across threads.
 */
package com.qualelor.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.SSLCertificateSocketFactory;
import android.net.SSLSessionCache;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Holds no instance state; the only shared values are the static constants and the KB and MB
 * fields read by formatSize.
 */
public class Utils {
    
    /**
     * hdpi density, used by DPFromPixel as the divisor that turns a pixel value designed for hdpi
     * into the current screen's density.
     */
    public static final float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;

    /**
     * Scales down by whole 1024 steps, truncating, then adds thousands separators; for example
     * 5,000,000 bytes becomes 4882 KB, then 4 MB, giving "4MB". Values under 1024 get no suffix,
     * so 512 gives "512".
     */
    public static String FormatSize(long size) {
        String suffix = null;

        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        // Inserts a comma every three digits from the right; for "1234567" the offsets are 4 then
        // 1, giving "1,234,567".
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null)
            resultBuffer.append(suffix);
        return resultBuffer.toString();
    }
    
    /**
     * Same truncating 1024 steps as FormatSize but returns only the number, with no unit and no
     * separators, so 5,000,000 gives "4".
     */
    public static String FormatSize2(long size) {
        if (size >= 1024) {
            size /= 1024;
            if (size >= 1024) {
                size /= 1024;
            }
        }
        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));
        return resultBuffer.toString();
    }
    
    /**
     * Base for formatSize; MB is KB squared, 1,048,576.
     */
    static long KB = 1024;
    static long MB = KB * KB;
    /**
     * Bytes under 1 KB print as "512B", under 1 MB as whole kilobytes, larger values with one
     * decimal and the unit letter chosen by exp.
     */
    public static String formatSize(long bytes) {
        String s;
        if (bytes < KB)
            s  = bytes + "B";
        else if (bytes < MB)
            s  = String.format("%dKB", (int) (bytes / KB));
        else {
            // exp is the floor of the base-1024 logarithm; for 5,000,000 it is 2, so charAt(1)
            // picks 'M' and 5,000,000 / 1,048,576 prints as "4.8MB".
            int exp = (int) (Math.log(bytes) / Math.log(KB));
            String pre = "KMGTPE".charAt(exp-1) + "";
            s  = String.format("%.1f%sB", bytes / Math.pow(KB, exp), pre);
        }
        return s;
    }
    
    /**
     * Divides by the hdpi scale and multiplies by the device density, so 150 on a density 2.0
     * screen gives 100 * 2 = 200, and on an hdpi screen the value comes back unchanged.
     */
    public static int DPFromPixel(Context context, int pixel) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)((pixel / DEFAULT_HDIP_DENSITY_SCALE) * scale);
    }
    
    /**
     * 가로/세로 비율을 유지하며 스케일링을 한다.
     *
     * @param       _context
     * @param       _sWidth             최대가로
     * @param       _sHeight            최대세로
     * @param       _oriImg             원본이미지
     * @param       scaleUnit           스케일 계산 단위 pixel or dp, 1 인경우 dp 단위 스케일링 한다.
     * @return                          resized bitmap
     */
    public static Bitmap getResizedBitmap(
                                        Context _context, int _sWidth, int _sHeight, Bitmap _oriImg, int scaleUnit) 
    {
        
       // Only one bound is applied: a landscape image is fitted to _sWidth and a portrait or
       // square one to _sHeight, with the other side derived in integer math. For 800x600 and
       // _sWidth 400 the result is 400x300.
       int width = _oriImg.getWidth();
       int height = _oriImg.getHeight();
       int newWidth, newHeight;
       
       if(width > height) {
    	   newWidth = _sWidth;
           newHeight = height * newWidth / width;
       }
       else {
    	   newHeight = _sHeight;
    	   newWidth = width * newHeight / height;
       }
       
       // With scaleUnit 1 both computed sides are further converted through DPFromPixel, so the
       // final size depends on screen density; any other value keeps the pixel sizes.
       if(scaleUnit == 1) { //1 인경우 dp 단위 스케일링
    	   newWidth = DPFromPixel(_context, newWidth);
    	   newHeight = DPFromPixel(_context, newHeight);   	   
       }
       
       return Bitmap.createScaledBitmap(_oriImg, newWidth, newHeight, true);
    }
    
    /**
     * Logs internal storage always and external storage only when it is mounted, so the -1
     * returned for unmounted storage is never formatted here.
     */
    public static void SHOW_MEMORYSIZE() {
        // Internal Memory 메모리 상태..
        // Phone의 MemorySize 구하기..
        Log.v("polo", "< MemoryStatus >");
        Log.v("polo", "Total Internal MemorySize : " + FormatSize(GetTotalInternalMemorySize()));
        Log.v("polo", "Available Internal MemorySize : " + FormatSize(GetAvailableInternalMemorySize()));

        // External Memory 지원여부
        if (IsExternalMemoryAvailable()) {
            Log.v("polo", "Total External MemorySize : " + FormatSize(GetTotalExternalMemorySize()));
            Log.v("polo", "Available External MemorySize : " + FormatSize(GetAvailableExternalMemorySize()));
        }
    }

    // 외장 메모리 사용여부 체크
    public static boolean IsExternalMemoryAvailable(){
        // True only for the MEDIA_MOUNTED state; read-only or removed storage gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    // Internal Memory 메모리 용량.
    public static long GetTotalInternalMemorySize(){
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());

        // Block count times block size, multiplied as long so large volumes do not overflow int.
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();

        return totalBlocks * blockSize;
    }

    // Internal Memory 사용가능 메모리 용량.
    public static long GetAvailableInternalMemorySize(){
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());

        long blockSize = stat.getBlockSize();
        // Counts only blocks available to the app, which can be fewer than the free blocks of the
        // volume.
        long availableBlocks = stat.getAvailableBlocks();

        return availableBlocks * blockSize;
    }

    // External Memory 메모리 용량
    public static long GetTotalExternalMemorySize(){
        // Returns -1 when external storage is not mounted, so callers must check for it before
        // formatting.
        if(IsExternalMemoryAvailable()){
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        }
        else
            return -1;
    }

    // External Memory 사용가능 메모리 용량
    public static long GetAvailableExternalMemorySize(){
        // Same -1 rule as GetTotalExternalMemorySize when external storage is not mounted.
        if(IsExternalMemoryAvailable()){
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();          
            return availableBlocks * blockSize;
        }
        else
            return -1;
    }
    
    /**
     * Uses the application context's window service, so the result is the default display size,
     * not the size of any one window.
     */
    public static int getScreenWidth(Context context){
        Display displays = ((WindowManager) context.getApplicationContext().
                getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
               return displays.getWidth();
    }
    
    public static int getScreenHeight(Context context){
        Display displays = ((WindowManager) context.getApplicationContext().
                getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
               return displays.getHeight();
    }
 
 /**
  * Create ssl http client for ssl server
  * 
  * @return
  */
 public static synchronized HttpClient createHttpClient(Context argContext, int cTimeout, int sTimeout) {
	// Builds an HTTP/1.1 client with UTF-8 content charset and the given connect and socket
	// timeouts in milliseconds.
	HttpParams params = new BasicHttpParams();
	HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	HttpProtocolParams.setContentCharset(params, "utf-8");
	HttpConnectionParams.setConnectionTimeout(params, cTimeout);
	HttpConnectionParams.setSoTimeout(params, sTimeout);
	
	// Turns off Expect: 100-continue, so request bodies are sent at once instead of waiting for an
	// interim reply.
	params.setBooleanParameter("http.protocol.expect-continue", false);
	 
	// Only http on port 80 and https on port 443 are registered; other schemes cannot be executed
	// by this client.
	SchemeRegistry registry = new SchemeRegistry();
	registry.register(new Scheme("http",PlainSocketFactory.getSocketFactory(), 80));
	SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
	sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
	registry.register(new Scheme("https", sf, 443));

	// The thread-safe connection manager lets the returned client be shared by several threads.
	ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);
	
	return new DefaultHttpClient(manager, params);
	}
 
 public static synchronized HttpClient createHttpClientWithCache(Context argContext, int cTimeout, int sTimeout) {
	 
 	// With a null context no session cache is made and each TLS connection does a full handshake;
 	// with a context, sessions can be resumed across clients.
 	SSLSessionCache cache = argContext == null ? null : new SSLSessionCache( argContext );
 	
 	HttpParams params = new BasicHttpParams();
	HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	HttpProtocolParams.setContentCharset(params, "utf-8");
	HttpConnectionParams.setConnectionTimeout(params, cTimeout);
	HttpConnectionParams.setSoTimeout(params, sTimeout);
	
	params.setBooleanParameter("http.protocol.expect-continue", false);
	 
	SchemeRegistry registry = new SchemeRegistry();
	registry.register(new Scheme("http",PlainSocketFactory.getSocketFactory(), 80));
	// The platform socket factory takes sTimeout as its handshake timeout and uses the session
	// cache above.
	SSLSocketFactory sf = SSLCertificateSocketFactory.getHttpSocketFactory(sTimeout, cache);
	sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
	registry.register(new Scheme("https", sf, 443));

	ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);

	return new DefaultHttpClient(manager, params);
 	}
 
 /**
  * One form POST per call with 15 second connect and read timeouts; network and protocol errors
  * propagate as IOException, other failures log and end in an empty result.
  */
 public static String postHttpSSL(Context argContext, String targetURL, List<NameValuePair> paramList) throws IOException
 {			
 	int cTimeout = 15*1000;
 	int sTimeout = 15*1000;
  HttpClient httpClient = createHttpClientWithCache(argContext, cTimeout, sTimeout);
  
  HttpPost request = new HttpPost(targetURL);
  HttpResponse response = null;
  String result = "";
  try {
     // If the encoding were rejected the request would go out with no body, since the error is
     // only logged.
     request.setEntity(new UrlEncodedFormEntity(paramList, "utf-8"));
  }  catch (UnsupportedEncodingException e1) {
  	Log.d("log", "UnsupportedEncodingException");
  	e1.printStackTrace();
  }
  
   // Asks the server to close the connection after this reply.
   request.addHeader("Connection", "close");
  
  try {
      response = httpClient.execute(request);
  }  catch (ClientProtocolException e1) {
  	Log.d("log", "ClientProtocolException");
  	e1.printStackTrace();
  	throw e1;
  }  catch (IOException e1) {
  	Log.d("log", "Network IOException");
  	
  	throw e1;
  }
  
  // Protocol and network errors are rethrown to the caller. A reply with no body returns "".
  if(response != null && response.getEntity() != null){
  	 InputStream is = null;
  	Log.d("log", "InputStream");
  	try
   {
   	is = response.getEntity().getContent();
   }catch (IllegalStateException e) {
   	Log.d("log", "IllegalStateException");
   	e.printStackTrace();
   }catch (IOException e) {
   	e.printStackTrace();
   	Log.d("log", "IOException");
   }
   // A null stream from a failed getContent gives "".
   result = convertStreamToString(is, "utf-8");
   Log.d("log", "result = " + result);
  }
  return result;
 }
 
 
 /**
  * Same flow as postHttpSSL, differing only in the charset used for the body and for decoding the
  * reply.
  */
 public static String postHttpSSL_euckr(Context argContext, String targetURL, List<NameValuePair> paramList) throws IOException
 {			
 	int cTimeout = 15*1000;
 	int sTimeout = 15*1000;
  HttpClient httpClient = createHttpClientWithCache(argContext, cTimeout, sTimeout);
  
  HttpPost request = new HttpPost(targetURL);
  HttpResponse response = null;
  String result = "";
  try {
     // The form body is encoded in EUC-KR, and the reply is decoded below with the same charset.
     request.setEntity(new UrlEncodedFormEntity(paramList, "euc_kr"));
  }  catch (UnsupportedEncodingException e1) {
  	Log.d("log", "UnsupportedEncodingException");
  	e1.printStackTrace();
  }
  
   request.addHeader("Connection", "close");
  
  try {
      response = httpClient.execute(request);
  }  catch (ClientProtocolException e1) {
  	Log.d("log", "ClientProtocolException");
  	e1.printStackTrace();
  	throw e1;
  }  catch (IOException e1) {
  	Log.d("log", "Network IOException");
  	
  	throw e1;
  }
  
  if(response != null && response.getEntity() != null){
  	 InputStream is = null;
  	Log.d("log", "InputStream");
  	try
   {
   	is = response.getEntity().getContent();
   }catch (IllegalStateException e) {
   	Log.d("log", "IllegalStateException");
   	e.printStackTrace();
   }catch (IOException e) {
   	e.printStackTrace();
   	Log.d("log", "IOException");
   }
   result = convertStreamToString(is, "euc-kr");
   Log.d("log", "result = " + result);
  }
  return result;
 }
 
 /**
  * Sends jsonData as a UTF-8 body with a JSON content type; the reply handling matches
  * postHttpSSL.
  */
 public static String postHttpSSLWithJson(Context argContext, String targetURL, String jsonData) throws IOException {
     int cTimeout = 15 * 1000;
     int sTimeout = 15 * 1000;
     HttpClient httpClient = createHttpClientWithCache(argContext, cTimeout, sTimeout);

     HttpPost request = new HttpPost(targetURL);
     HttpResponse response = null;
     String result = "";
     
     // Any failure while building the body is logged and the request is still executed.
     try {
         request.setHeader("Content-type", "application/json");
         request.setEntity(new StringEntity(jsonData, "UTF-8"));
     } catch (Exception e1) {
         Log.d("log", "UnsupportedEncodingException");
         e1.printStackTrace();
     }

     try {
         response = httpClient.execute(request);
     } catch (ClientProtocolException e1) {
         Log.d("log", "ClientProtocolException");
         e1.printStackTrace();
         throw e1;
     } catch (IOException e1) {
         Log.d("log", "Network IOException");

         throw e1;
     }

     if (response != null && response.getEntity() != null) {
         InputStream is = null;
         Log.d("log", "InputStream");
         try {
             is = response.getEntity().getContent();
         } catch (IllegalStateException e) {
             Log.d("log", "IllegalStateException");
             e.printStackTrace();
         } catch (IOException e) {
             e.printStackTrace();
             Log.d("log", "IOException");
         }
         result = convertStreamToString(is, "utf-8");
         Log.d("log", "result = " + result);
     }
     return result;
 }
 
 /**
  * Issues a PUT whose body is jsonData's bytes; a null jsonData throws NullPointerException here,
  * before any network call.
  */
 public static String putHttpSSLWithJson(Context argContext, String targetURL, String jsonData) throws IOException {
     int cTimeout = 15 * 1000;
     int sTimeout = 15 * 1000;
     HttpClient httpClient = createHttpClientWithCache(argContext, cTimeout, sTimeout);
    
     // getBytes with no argument uses the platform default charset.
     byte[] postBodyByte = jsonData.getBytes();
     
     HttpPut request = new HttpPut(targetURL);
     HttpResponse response = null;
     String result = "";
     
     try {
         HttpEntity httpBody = new ByteArrayEntity(postBodyByte);
         request.setHeader("Content-type", "application/json");
         request.setEntity(httpBody);
     } catch (Exception e1) {
         Log.d("log", "UnsupportedEncodingException");
         e1.printStackTrace();
     }

     try {
         response = httpClient.execute(request);
     } catch (ClientProtocolException e1) {
         Log.d("log", "ClientProtocolException");
         e1.printStackTrace();
         throw e1;
     } catch (IOException e1) {
         Log.d("log", "Network IOException");

         throw e1;
     }

     if (response != null && response.getEntity() != null) {
         InputStream is = null;
         Log.d("log", "InputStream");
         try {
             is = response.getEntity().getContent();
         } catch (IllegalStateException e) {
             Log.d("log", "IllegalStateException");
             e.printStackTrace();
         } catch (IOException e) {
             e.printStackTrace();
             Log.d("log", "IOException");
         }
         result = convertStreamToString(is, "utf-8");
         Log.d("log", "result = " + result);
     }
     return result;
 }
 
 /**
  * Sends a DELETE with no body; the parameters travel only in the query string.
  */
 public static String deleteHttpSSLWithJson(Context argContext, String targetURL, List<NameValuePair> paramList) throws IOException {
     int cTimeout = 15 * 1000;
     int sTimeout = 15 * 1000;
     
     HttpClient httpClient = createHttpClientWithCache(argContext, cTimeout, sTimeout);
    // create an HTTP DELETE object 
     StringBuffer bufUrl = new StringBuffer(targetURL);
     // Names and values are appended as given, with no URL encoding; for pairs a=1 and b=2 the URL
     // becomes targetURL?a=1&b=2, and an empty list leaves a trailing "?".
     bufUrl.append("?");
     for(int i = 0; i < paramList.size(); i++) {
         NameValuePair nameValuePair = paramList.get(i);
         bufUrl.append(nameValuePair.getName()).append("=").append(nameValuePair.getValue());
         if (i < paramList.size() -1) bufUrl.append("&");
     }
     HttpDelete request = new HttpDelete(bufUrl.toString());
     HttpResponse response = null;
     String result = "";

     try {
         response = httpClient.execute(request);
     } catch (ClientProtocolException e1) {
         Log.d("log", "ClientProtocolException");
         e1.printStackTrace();
         throw e1;
     } catch (IOException e1) {
         Log.d("log", "Network IOException");

         throw e1;
     }

     if (response != null && response.getEntity() != null) {
         InputStream is = null;
         Log.d("log", "InputStream");
         try {
             is = response.getEntity().getContent();
         } catch (IllegalStateException e) {
             Log.d("log", "IllegalStateException");
             e.printStackTrace();
         } catch (IOException e) {
             e.printStackTrace();
             Log.d("log", "IOException");
         }
         result = convertStreamToString(is, "utf-8");
         Log.d("log", "result = " + result);
     }
     return result;
 }
 
 /**
  * Convert InputStream to String
  * 
  * @param is
  * @param strCharSet
  * @return String data
  */
 public static String convertStreamToString(InputStream is, String strCharSet) {
     // Reads line by line, so "\r\n" endings become "\n". An error mid-read returns the lines read
     // so far, and an unsupported charset throws from the reader constructor into the same catch,
     // giving "".
     BufferedReader reader;
     StringBuilder sb = new StringBuilder();
     // A stream that could not be opened (null) gives "".
     if (is == null) return "";
     try {
      // A newline is added after every line, including the last one.
      reader = new BufferedReader(new InputStreamReader(is, strCharSet));
         String line = null;
         while ((line = reader.readLine()) != null) {
             sb.append(line + "\n");
         }
     } catch (IOException e) {
         e.printStackTrace();
     } finally {
         try {
             // The stream is closed here whatever happens, so callers must not reuse it.
             is.close();
         } catch (IOException e) {
             e.printStackTrace();
         }
     }
     return sb.toString();
 }
 
	// URL 에서 Bitmap 얻기
	public static Bitmap getBitmapFromURL(String strImageURL) {
		// Returns null when the URL, connection or decode fails; only Exception is caught, so an
		// OutOfMemoryError still propagates.
		Bitmap bitmap = null;

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();

			// A sample size of 1 decodes at full resolution.
			int ratio = 1;

			options.inSampleSize = ratio;
			URL url = new URL(strImageURL);

			InputStream is = (InputStream) url.getContent();
			bitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}
    
    /**
     * Returns false at once for an empty URL; a null URL throws NullPointerException before the
     * try block.
     */
    public static boolean downloadImage_with_Get(String url, String filename)
    {
    	boolean success = false;
    	if (url.equals("")) return success;
        int readByte = 0, prevperByte = 0;
        double perByte = 0;
        File file = new File(GlobalConst.CACHE_DIR_FULL + filename);
        try
		{
            // An existing file counts as success and no download is made; a download that fails
            // deletes what it wrote, so a half written file is never kept.
            if (file.exists()) {
            	success = true;
            }
            else {
                URL mUrl = new URL(url);                        
                HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
                int len = conn.getContentLength();
                InputStream is = conn.getInputStream();
        		// The buffer holds whatever is available at this moment plus one, so it is at
        		// least one byte long.
        		byte[] raster = new byte[is.available() + 1];
        		
                 FileOutputStream fos = new FileOutputStream(file);  //하드에 파일을 만든다
                int Read;
                try {
                // byte array 만큼씩 읽고 쓰기를 반복한다.
                while( (Read = is.read(raster)) > 0)
                {
                         readByte += Read;
                         // Percent of the declared length read so far; with len 2000 and readByte
                         // 500 it is 25.
                         perByte = ((double)readByte / (double)len) * (double)100;
                         if((int)perByte != prevperByte){
                                 prevperByte = (int)perByte;     
                         }
                         fos.write(raster, 0, Read);         //파일에 쓴다.
                }
                } finally {
                is.close();
                fos.close();
                conn.disconnect();            
                }
                // Set only after the streams close without error, so a failure while closing still
                // lands in a catch that deletes the file and returns false.
                success = true;
            }
            
        } catch (Exception e) {
             file.delete();
             return success;
        } catch (OutOfMemoryError e) {
             file.delete();
             return success;
        }
        
        return success;
    }
    
    /**
     * Unlike the other request helpers this uses a plain DefaultHttpClient; errors from execute
     * propagate to the caller.
     */
    public static boolean downloadImage_with_Post(String targetURL, List<NameValuePair> paramList, String filename) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();

        HttpPost request = new HttpPost(targetURL);
        HttpResponse response = null;
        try {
            request.setEntity(new UrlEncodedFormEntity(paramList, "utf-8"));
            
        }  catch (UnsupportedEncodingException e1) {
        	Log.d("log", "UnsupportedEncodingException");
        	e1.printStackTrace();
        }
        request.addHeader("Connection", "close");
        
        // Timeouts are set on the client's own params, so they must be applied before execute to
        // take effect.
        HttpParams params = httpClient.getParams(); 
    	HttpConnectionParams.setConnectionTimeout(params, 15 * 1000); // 연결시간 제한 
    	HttpConnectionParams.setSoTimeout(params, 15 * 1000); // 읽기시간 제한
        
        try {
            response = httpClient.execute(request);
            
        }  catch (ClientProtocolException e1) {
        	Log.d("log", "ClientProtocolException");
        	e1.printStackTrace();
        	throw e1;
        }  catch (IOException e1) {
        	Log.d("log", "Network IOException");
        	
        	throw e1;
        }
        
        if(response != null){
            InputStream is = null;
           	Log.d("log", "InputStream");
        	File file = new File(GlobalConst.CACHE_DIR_FULL + filename);
           	try
            {
                // An existing file is kept and the reply body is not read. A read or write that
                // fails deletes what it wrote and returns false.
                if (!file.exists()) {
            		is = response.getEntity().getContent();
              		// Same buffer sizing as downloadImage_with_Get: at least one byte.
              		byte[] raster = new byte[is.available() + 1];
              		
                	FileOutputStream fos = new FileOutputStream(file);  //하드에 파일을 만든다
            		
                    int Read;

                    try {
                    // byte array 만큼씩 읽고 쓰기를 반복한다.
                    while( (Read = is.read(raster)) > 0)
                    {
                    	fos.write(raster, 0, Read);         //파일에 쓴다.
                    }
                    } finally {
                    is.close();
                    fos.close();
                    }
                }
            }catch (IllegalStateException e) {
            	Log.d("log", "IllegalStateException");
            	e.printStackTrace();
            	file.delete();
            	return false;
            }catch (IOException e) {
            	e.printStackTrace();
            	Log.d("log", "IOException");
            	file.delete();
            	return false;
            } finally {
            	// Releases the connection, whether or not the body was read.
            	httpClient.getConnectionManager().shutdown();
            }
        }
        // True both for a freshly written file and for one that already existed.
        return true;
    }
    
    /**
     * Center-crops the cached image to a square whose side is the shorter edge; 800x600 gives a
     * 600x600 crop starting at x 100, y 0. A missing or undecodable file logs and returns null.
     */
    public static Bitmap loadBitmapFromCache_resize(String argFileName, int argW, int argH){
    	
    	Bitmap imgResult = null;
    	Bitmap imgOriginal = BitmapFactory.decodeFile(GlobalConst.CACHE_DIR_FULL + argFileName);
    	
		if (imgOriginal == null) {
			Log.i("Goods", "image conversion failed : ");
		} else {
			int nWidth = imgOriginal.getWidth(); 
			int nHeight = imgOriginal.getHeight();
			
			int nNewWidth = (nWidth < nHeight) ? nWidth : nHeight;
			
			imgResult = Bitmap.createBitmap(imgOriginal, (nWidth-nNewWidth)/2,(nHeight-nNewWidth)/2,nNewWidth, nNewWidth, null, true);

			// The source is recycled once the crop is made, unless the crop is the source itself
			// (an already square image).
			if (imgResult != imgOriginal)
				imgOriginal.recycle();
		}

    	return imgResult;
    }
    
    
    /**
     * Same center square crop without recycling. For a square input the result can be the same
     * object as argBitmap, so the caller must not recycle the input while still using the result.
     */
    public static Bitmap makeRegularScaledBitmap(Bitmap argBitmap){
    	
    	Bitmap imgResult = null;
    	if (argBitmap != null) {
			int nWidth = argBitmap.getWidth(); 
			int nHeight = argBitmap.getHeight();
			
			int nNewWidth = (nWidth < nHeight) ? nWidth : nHeight;
			
			imgResult = Bitmap.createBitmap(argBitmap, (nWidth-nNewWidth)/2,(nHeight-nNewWidth)/2,nNewWidth, nNewWidth, null, true);

		}

    	return imgResult;
    }
    
    
    public static Bitmap loadBitmapFromCache(String argFileName){
    	
    	// decodeFile returns null for a missing or undecodable file.
    	Bitmap imgOriginal = BitmapFactory.decodeFile(GlobalConst.CACHE_DIR_FULL + argFileName);
    	
    	return imgOriginal;
    }
    
    
    public static Bitmap loadBitmapFromCache_thumb(String argFileName, int argW, int argH){
    	// The thumbnail name is the file name plus THUMBNAIL_SUFFIX, cropped to a square by
    	// loadBitmapFromCache_resize.
    	String _strThumbUrl = argFileName + GlobalConst.THUMBNAIL_SUFFIX;
    	return loadBitmapFromCache_resize(_strThumbUrl, argW, argH);
    }
    
    public static Bitmap loadSkinThumbFromCache( int argId ) {
    	// Builds SKIN_DIR_FULL, the decimal id and THUMB_EXT into one path, so id 7 becomes the
    	// skin directory, then "7", then the extension.
    	String _strName = String.format("%s%d%s", GlobalConst.SKIN_DIR_FULL, argId, GlobalConst.THUMB_EXT);
    	return BitmapFactory.decodeFile(_strName);
    }
    
    public static Bitmap loadSkinFromCache( int argId ) {
    	// Full skin images use the same directory and id with a fixed ".png" extension.
    	String _strName = String.format("%s%d.png", GlobalConst.SKIN_DIR_FULL, argId );
    	return BitmapFactory.decodeFile(_strName);
    }
    
//    yyyyMMdd -> 한국식
    public static String formatDate_kr(String argDateStr){
    	// Takes characters 0-4, 4-6 and 6-8 as year, month and day and prints them as integers, so
    	// a leading zero in month or day is dropped. Null gives ""; a shorter string throws
    	// StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
    	if (argDateStr == null) 
    		return "";    	
    	return String.format("%d-%d-%d", 
    			Integer.valueOf(argDateStr.substring(0, 4)), 
    			Integer.valueOf(argDateStr.substring(4, 6)), 
    			Integer.valueOf(argDateStr.substring(6, 8)));
    	
    }
    
    /* euc-kr로 인코딩된 스트링을 utf-8로 변경한다. */

    public static String convertEuckr2Utf8(String str) {

        String result = null;

        // A null str throws NullPointerException on this check.
        if(str.equals("")) return "";


        try {

            // euc-kr형태로 인코딩된 String을 byte[]로 받는다

            byte[] raws = str.getBytes("euc-kr");

            // euc-kr byte[]을 같은 euc-kr로 읽어 같은 글자를 돌려준다.

            result = new String(raws,"euc-kr");

        } catch (UnsupportedEncodingException e) {
        }

        // Stays null when the charset is unsupported, because the catch leaves it unset.
        return result;

    }


    /* utf-8로 인코딩된 스트링을 euc-kr로 변경한다. */

    public static String convertUtf82Euckr(String str) {

        String result = null;

        // A null str throws NullPointerException on this check.
        if(str.equals("")) return "";

        try {

            // utf-8형태로 인코딩된 String을 byte[]로 받는다
            byte[] raws = str.getBytes("utf-8");

            // utf-8 byte[]을 같은 utf-8로 읽어 같은 글자를 돌려준다.
            result = new String(raws,"utf-8");
        } catch (UnsupportedEncodingException e) {
        }

        // UTF-8 is a charset every Java platform supports, so the catch is not reached here.
        return result;

    }
    
    
    /**
     * Zero and negatives give "0". Otherwise the unit is the floor of the base-1024 logarithm:
     * 1536 gives group 1 and "1.5 KB", 1023 gives "1,023 B".
     */
    public static String readableFileSize(long size) {
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


/**
 * get tel.number
 * from telephony manager
 * 
 * @param context
 **/
     public static String getPhoneNumber(Context context){
         // getLine1Number can return null when the SIM does not expose a number.
         TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
         String phoneNumber = mgr.getLine1Number();
         return phoneNumber ;
    }
      
  /**
     * get MacAddress
     * from wifi
     * 
     * @param context
     **/
      public static String getMacAddress(Context context) {
          // Reads the MAC from the current Wi-Fi connection info.
          WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);            
          WifiInfo info = wifi.getConnectionInfo();            
          return info.getMacAddress();            
     }
      
    
    
    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, which
     * leaves the result false; any other exception also gives false.
     */
    static public boolean isInstalledApplication(Context context, String packageName) {
        boolean result = false;
    
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }
    
    /**
     * Queries activities for an Intent with no action or data, then looks for a package name
     * starting with one of the given prefixes. Returns the Intent with that package set, or null
     * when nothing matches, including for an empty prefix array.
     */
    static public Intent getFilteredIntents(Context context, String[] strPackages) {
        Intent resultIntent = new Intent();
        boolean bStart = false;
        
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(resultIntent, PackageManager.MATCH_DEFAULT_ONLY );

        // 지정한 패키지 접두어 순서대로 처음 일치하는 패키지를 찾는다.
        for (int i = 0; i < strPackages.length && bStart == false; i++) {
            // The outer loop is over prefixes, so an earlier prefix wins over a later one even if
            // the later one matches a package earlier in the list.
            for (ResolveInfo resolveInfo : list) {
                String strPackageName = resolveInfo.activityInfo.packageName;
            
                if (strPackageName != null && strPackageName.startsWith(strPackages[i])) {
                    bStart = true;
                    resultIntent.setPackage(strPackageName);
                    break;
                }
            }
        }

        return bStart == true ? resultIntent : null;
    }
    
    
    /**
     * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees; an unreadable file, a missing
     * tag and any other value, such as the mirrored ones, all give 0.
     */
    synchronized static public int GetExifOrientation(String filepath){  
         int degree = 0;  
         ExifInterface exif = null;  
           
         try { 
              exif = new ExifInterface(filepath);  
         } 
         catch (IOException ex)  { 
              Log.e("Photoshine", "cannot read exif");
              ex.printStackTrace();
         }  
           
         if (exif != null) {  
              int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);  
              if (orientation != -1) {  
                   // We only recognize a subset of orientation tag values.  
                   switch (orientation) {  
                   	case ExifInterface.ORIENTATION_ROTATE_90:  
                        degree = 90;  
                        break;  
                       
                   	case ExifInterface.ORIENTATION_ROTATE_180:  
                        degree = 180;  
                        break;  
                       
                   	case ExifInterface.ORIENTATION_ROTATE_270:  
                        degree = 270;  
                        break;  
                	}  
              }
         }  
         return degree;  
    }  
    
    synchronized static public Bitmap GetRotatedBitmap(Bitmap bitmap, int degrees) {

    	// A zero angle or a null bitmap is returned as is, with nothing recycled.
    	if (degrees == 0 || null == bitmap) 
    		return bitmap;

    	Matrix m = new Matrix();

    	// Rotates about the center; createBitmap sizes the output to the rotated bounds, so a
    	// 400x300 bitmap turned 90 degrees becomes 300x400.
    	m.setRotate(degrees, (float)bitmap.getWidth() / 2, (float)bitmap.getHeight()/2);

    	try {
    		Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    		// Once a new bitmap exists the input is recycled, so callers must use only the
    		// returned bitmap afterwards.
    		if (bitmap != b2) {
    			bitmap.recycle();
    			bitmap = b2;
    		}

    	} catch (OutOfMemoryError ex){
    		// 회전 실패 시 원본을 그대로 반환한다.
    	}

    	return bitmap;
    }
    
    /**
     * Returns null when the file is missing or decoding runs out of memory; otherwise a bitmap
     * sampled down near maxSize and turned upright by EXIF orientation.
     */
    synchronized static public Bitmap getSafeDecodeBitmap(String strFilePath, int maxSize)
    {
		Bitmap bitmap = null;
    	try{
    		File file = new File(strFilePath);
    		if ( file.exists() ) {
    			
    			BitmapFactory.Options bfo = new BitmapFactory.Options();
    			// This first pass reads only the dimensions into outWidth and outHeight and
    			// allocates no pixels.
    			bfo.inJustDecodeBounds = true;
    			BitmapFactory.decodeFile(strFilePath, bfo);
    			// Samples only when maxSize is positive and the pixel count reaches maxSize
    			// squared; maxSize 0 decodes at full size.
    			if(maxSize > 0 && bfo.outHeight*bfo.outWidth >= maxSize*maxSize){
    				// Works out to 2 raised to the rounded base-2 log of longest side over
    				// maxSize. For 4000x3000 and maxSize 1000 that is 2^2 = 4, decoding 1000x750;
    				// for 1200x900 the log rounds to 0 and the sample stays 1.
    				bfo.inSampleSize = (int) Math.pow(2, (int) Math.round(Math.log(maxSize / (double) Math.max(bfo.outHeight, bfo.outWidth)) / Math.log(0.5)));
    			}
    			bfo.inJustDecodeBounds = false;
    			// A purgeable bitmap lets the system drop its pixel memory and decode again on
    			// demand on the Android versions that honour this flag.
    			bfo.inPurgeable = true;
    			bfo.inDither = true;
    			
    			Bitmap bitAll = BitmapFactory.decodeFile(strFilePath, bfo);
    			int degree = Utils.GetExifOrientation(strFilePath);
    			bitmap = Utils.GetRotatedBitmap(bitAll, degree);
    		}
    			
    	} catch(OutOfMemoryError ex) {
    		ex.printStackTrace();
    	}
    	
    	return bitmap;
    }
    
    /**
     * Fisher-Yates shuffle in place: position i swaps with a random index from i to n-1. For n 3
     * the first pick is from 0..2, the next from 1..2, and the last stays put. An empty array is
     * left unchanged.
     */
    static public void shuffleArray(int[] a) {

    	int n = a.length;
    	
    	Random random = new Random();
    	// The first value from the new generator is drawn and discarded.
    	random.nextInt();
    	
    	for(int i = 0; i < n; i++) {
    		int change = i + random.nextInt( n - i );
    		swap(a, i, change );
    	}
    }

    /**
     * Exchanges two entries; i and change may be equal, which leaves the array unchanged.
     */
    private static void swap(int [] a, int i, int change){
    		
    		int helper = a[ i ];
    		a[ i ] = a[ change ];
    		a[ change ] = helper;
    }

}
