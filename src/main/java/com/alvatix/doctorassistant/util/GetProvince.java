/*
 * Loads one top-level array of region.json into a typed list; the province, city and region
 * getters differ only in the key and the Gson list type they pass to read.
 */
package com.alvatix.doctorassistant.util;

import android.content.Context;

import com.alvatix.doctorassistant.bean.Province;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 省列表，读自 assets/region.json
 */
public class GetProvince {

	public List<Province> getProvinces(Context context) {
		return read(context, "provinces", new TypeToken<List<Province>>() {
		}.getType());
	}

	// 读取 region.json 中 key 对应的列表（GetCity、GetRegion 共用）
	static <T> List<T> read(Context context, String key, Type type) {
		// The whole file is read and parsed again on every call, and any read failure gives an
		// empty list instead of an exception.
		try {
			Reader reader = new InputStreamReader(context.getAssets().open("region.json"), "UTF-8");
			JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
			reader.close();
			return new Gson().fromJson(json.get(key), type);
		} catch (IOException e) {
			e.printStackTrace();
			return new ArrayList<T>();
		}
	}
}
