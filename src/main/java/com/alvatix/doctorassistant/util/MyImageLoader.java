/*
 * Builds universal-image-loader settings: one loader configuration and two display option sets.
 * Each option set is created on its first request and then shared.
 */
package com.alvatix.doctorassistant.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.alvatix.doctorassistant.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * universal-image-loader 的配置和显示选项
 */
public class MyImageLoader {
	/**
	 * Built lazily by the getters and reused on every later call.
	 */
	private static DisplayImageOptions option;
	private static DisplayImageOptions optionHead;

	// ImageLoader只接受第一次init，之后的配置会被忽略
	public static ImageLoaderConfiguration getConfig(Context context) {
		// Lower thread priority keeps loading behind UI work, and LIFO loads the most recently
		// requested images first. Only one size per image is kept in memory, and disk cache file
		// names are MD5 hashes.
		return new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
	}

	// 普通图片
	public static DisplayImageOptions getOption() {
		if (option == null) {
			// RGB_565 uses two bytes per pixel, half of ARGB_8888, and gives up transparency.
			option = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return option;
	}

	// 头像：没有、加载中、失败时都显示默认头像
	public static DisplayImageOptions getOptionHead() {
		if (optionHead == null) {
			optionHead = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_face)
					.showImageForEmptyUri(R.drawable.default_face)
					.showImageOnFail(R.drawable.default_face)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return optionHead;
	}
}
