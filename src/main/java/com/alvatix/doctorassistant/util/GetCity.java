/*
 * Maps the "cities" array to City objects through GetProvince.read, which reparses the whole file
 * on every call.
 */
package com.alvatix.doctorassistant.util;

import android.content.Context;

import com.alvatix.doctorassistant.bean.City;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 市列表，读自 assets/region.json
 */
public class GetCity {

	public List<City> getCity(Context context) {
		return GetProvince.read(context, "cities", new TypeToken<List<City>>() {
		}.getType());
	}
}
