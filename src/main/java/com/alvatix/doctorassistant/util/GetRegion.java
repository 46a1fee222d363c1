/*
 * Maps the "regions" array to Region objects through GetProvince.read, which reparses the whole
 * file on every call.
 */
package com.alvatix.doctorassistant.util;

import android.content.Context;

import com.alvatix.doctorassistant.bean.Region;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 区县列表，读自 assets/region.json
 */
public class GetRegion {

	public List<Region> getRegion(Context context) {
		return GetProvince.read(context, "regions", new TypeToken<List<Region>>() {
		}.getType());
	}
}
