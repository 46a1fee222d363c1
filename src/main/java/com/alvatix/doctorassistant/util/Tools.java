/*
 * Static helpers that keep no state of their own. The login check reads the userid preference.
 * Image display sets up the global ImageLoader with MyImageLoader's settings on first use. The
 * upload methods block on network I/O until the server replies or a timeout hits.
 */
package com.alvatix.doctorassistant.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 常用工具方法
 */
public class Tools {

	/**
	 * 是否有可用网络
	 */
	@SuppressWarnings("deprecation")
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active, which gives false.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 是否已登录：保存过userid且不是"-1"
	 */
	public static boolean IS_LOGIN(Context context) {
		return !"-1".equals(MySharedPreference.get("userid", "-1", context));
	}

	/**
	 * 大陆11位手机号
	 */
	public static boolean isMobile(String mobile) {
		// The whole string must match: "13812345678" passes, while "12812345678" and any 12-digit
		// number fail; a null argument throws.
		return mobile.matches("1[3-9]\\d{9}");
	}

	/**
	 * 全部不为空时返回true（有一个为null或""就返回false）
	 */
	public static boolean isNullStr(String... strs) {
		// With no arguments the loop is skipped and the result is true.
		for (String s : strs) {
			if (s == null || s.length() == 0) {
				return false;
			}
		}
		return true;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5 +
		// 0.5 = 5px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 拨打电话
	 */
	public static void callPhone(Activity activity, String phone) {
		// ACTION_CALL dials at once and needs the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		activity.startActivity(intent);
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 转 Date，格式不对返回null
	 */
	public static Date StringtoDate(String str) {
		return parse(str, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * "yyyy-MM-dd" 转 Date，格式不对返回null
	 */
	public static Date StringtoDateYM(String str) {
		return parse(str, "yyyy-MM-dd");
	}

	private static Date parse(String str, String pattern) {
		try {
			// A new formatter is built on every call. parse accepts a matching prefix, so
			// StringtoDateYM on a date followed by a time returns midnight of that date.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 显示图片，支持 http://、file://、drawable://
	 */
	public static void ImageLoaderShow(Context context, String uri, ImageView imageView) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Initializes only once; ImageLoader would ignore any later configuration anyway.
		if (!imageLoader.isInited()) {
			imageLoader.init(MyImageLoader.getConfig(context));
		}
		imageLoader.displayImage(uri, imageView, MyImageLoader.getOption());
	}

	/**
	 * 按所需宽高缩小采样读取图片，避免大图占内存
	 */
	public static Bitmap getSmallBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This pass decodes no pixels and only fills outWidth and outHeight.
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size while the halved image still covers the request. For 4000x3000
		// with a request of 1000x750, the size goes 2, then 4 (1000x750), and stops before 8.
		while (options.outWidth / (sampleSize * 2) >= reqWidth
				&& options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 上传一张图片（表单字段 file），返回服务器应答，出错返回""。需在子线程调用
	 */
	public static String uploadImage(String url, String filePath) {
		Map<String, String> files = new LinkedHashMap<String, String>();
		files.put("file", filePath);
		return upload(url, files);
	}

	/**
	 * 上传一到两张图片（表单字段 file1、file2），返回服务器应答，出错返回""。需在子线程调用
	 */
	public static String uploadImage2(String url, String firstPath, String secondPath) {
		Map<String, String> files = new LinkedHashMap<String, String>();
		files.put("file1", firstPath);
		// A null second path sends only file1; LinkedHashMap keeps file1 ahead of file2.
		if (secondPath != null) {
			files.put("file2", secondPath);
		}
		return upload(url, files);
	}

	// multipart/form-data POST
	private static String upload(String url, Map<String, String> files) {
		// Each part opens with "--" plus the boundary, and the body ends with the boundary
		// followed by "--".
		String boundary = "----DoctorAssistant" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			byte[] buffer = new byte[8192];
			for (Map.Entry<String, String> entry : files.entrySet()) {
				File file = new File(entry.getValue());
				out.writeBytes("--" + boundary + "\r\n");
				// Only this header is written as UTF-8, so non-ASCII file names survive;
				// writeBytes keeps only the low byte of each char, which is enough for the ASCII
				// lines.
				out.write(("Content-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"; filename=\"" + file.getName() + "\"\r\n").getBytes("UTF-8"));
				out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
				FileInputStream in = new FileInputStream(file);
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.writeBytes("\r\n");
			}
			out.writeBytes("--" + boundary + "--\r\n");
			out.flush();
			out.close();

			// getInputStream throws for HTTP error statuses, so those also end in the catch and
			// return "".
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			int len;
			while ((len = in.read(buffer)) != -1) {
				result.write(buffer, 0, len);
			}
			in.close();
			return result.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				// Runs after both success and failure.
				conn.disconnect();
			}
		}
	}
}
