/*
 * Builds a full-screen popup of three wheels fed from region.json. Cities and regions are filtered
 * by parent id into cityTempList and regionTempList, so an index on wheel2 or wheel3 points into
 * the matching temp list, not the full list. The selected names and ids live in fields updated on
 * each wheel change and read through the getters. Choosing a province resets city and region to
 * their first entries.
 */
package com.alvatix.doctorassistant.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.bean.City;
import com.alvatix.doctorassistant.bean.Province;
import com.alvatix.doctorassistant.bean.Region;
import com.alvatix.doctorassistant.util.GetCity;
import com.alvatix.doctorassistant.util.GetProvince;
import com.alvatix.doctorassistant.util.GetRegion;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 选择地区的弹窗：省、市、区三个滚轮，确定时把所选名称写入三个 TextView。所选的 id 和名称随滚轮改变，
 * 省改变时重建市和区，市改变时重建区。
 */
public class AreaPopup {

	private final Context context;
	private final PopupWindow popw;
	private final WheelView wheel1, wheel2, wheel3;
	private final List<Province> provinceList;
	private final List<City> cityList;
	/**
	 * Rebuilt in place by setCities; its order matches the entries on wheel2.
	 */
	private final List<City> cityTempList = new ArrayList<City>();
	private final List<Region> regionList;
	private final List<Region> regionTempList = new ArrayList<Region>();
	/**
	 * -1 means unset, but the constructor replaces all three ids before it returns.
	 */
	private int provinceId = -1;
	private int cityId = -1;
	private int regionId = -1;
	private String provinceName = "";
	private String cityName = "";
	private String regionName = "";

	public AreaPopup(Context context, final TextView province, final TextView city, final TextView region) {
		this.context = context;
		//获取省、市、区列表
		provinceList = new GetProvince().getProvinces(context);
		cityList = new GetCity().getCity(context);
		regionList = new GetRegion().getRegion(context);
		View v = LayoutInflater.from(context).inflate(R.layout.popw_select_area, null);
		popw = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popw.setFocusable(true);
		// PopupWindow needs a background to close on an outside touch or the back key on older
		// Android versions.
		popw.setBackgroundDrawable(new BitmapDrawable());
		wheel1 = (WheelView) v.findViewById(R.id.wheel1);
		wheel2 = (WheelView) v.findViewById(R.id.wheel2);
		wheel3 = (WheelView) v.findViewById(R.id.wheel3);
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel == wheel1) {
					// setCities must run before setRegions, because regions are filtered by the
					// cityId that setCities picks.
					provinceName = provinceList.get(newValue).getProvincename();
					provinceId = provinceList.get(newValue).getProvinceid();
					setCities();
					setRegions();
				} else if (wheel == wheel2) {
					cityName = cityTempList.get(newValue).getCityname();
					cityId = cityTempList.get(newValue).getCityid();
					setRegions();
				} else {
					regionName = regionTempList.get(newValue).getRegionname();
					regionId = regionTempList.get(newValue).getRegionid();
				}
			}
		};
		wheel1.addChangingListener(wheelListener);
		wheel2.addChangingListener(wheelListener);
		wheel3.addChangingListener(wheelListener);

		Button no = (Button) v.findViewById(R.id.no);
		Button yes = (Button) v.findViewById(R.id.yes);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popw.dismiss();
			}
		});
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only names go to the TextViews; callers read the ids through the getters.
				province.setText(provinceName);
				city.setText(cityName);
				region.setText(regionName);
				popw.dismiss();
			}
		});
		String[] provinceArray = new String[provinceList.size()];
		for (int i = 0; i < provinceList.size(); i++) {
			provinceArray[i] = provinceList.get(i).getProvincename();
		}
		// Index 0 is stored here directly so the fields hold a full selection even if the user
		// confirms without scrolling.
		provinceName = provinceList.get(0).getProvincename();
		provinceId = provinceList.get(0).getProvinceid();
		wheel1.setViewAdapter(new ArrayWheelAdapter<String>(context,
				provinceArray));
		wheel1.setCurrentItem(0);
		wheel1.setVisibleItems(7);
		// Same order as the listener: cities are filtered by provinceId, then regions by cityId.
		setCities();
		wheel2.setVisibleItems(7);
		setRegions();
		wheel3.setVisibleItems(7);
	}

	public void show(View anchor) {
		popw.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	public int getProvinceId() {
		return provinceId;
	}

	public int getCityId() {
		return cityId;
	}

	public int getRegionId() {
		return regionId;
	}

	/** 省市区名称连在一起，如"北京市北京市东城区" */
	public String getAreaName() {
		return provinceName + cityName + regionName;
	}

	// 当前省的市，回到第一个
	private void setCities() {
		cityTempList.clear();
		for (City cityItem : cityList) {
			// A city belongs to the province whose id equals its parentid; regions match cities
			// the same way.
			if (cityItem.getParentid() == provinceId) {
				cityTempList.add(cityItem);
			}
		}
		String[] cityArray = new String[cityTempList.size()];
		for (int i = 0; i < cityTempList.size(); i++) {
			cityArray[i] = cityTempList.get(i).getCityname();
		}
		// At least one city must match the province, or get(0) throws.
		cityName = cityTempList.get(0).getCityname();
		cityId = cityTempList.get(0).getCityid();
		wheel2.setViewAdapter(new ArrayWheelAdapter<String>(context,
				cityArray));
		wheel2.setCurrentItem(0);
	}

	// 当前市的区，回到第一个
	private void setRegions() {
		regionTempList.clear();
		for (Region regionItem : regionList) {
			if (regionItem.getParentid() == cityId) {
				regionTempList.add(regionItem);
			}
		}
		String[] regionArray = new String[regionTempList.size()];
		for (int i = 0; i < regionTempList.size(); i++) {
			regionArray[i] = regionTempList.get(i).getRegionname();
		}
		// 没有区的市：区名为空，id为0
		regionName = regionTempList.isEmpty() ? "" : regionTempList.get(0).getRegionname();
		regionId = regionTempList.isEmpty() ? 0 : regionTempList.get(0).getRegionid();
		wheel3.setViewAdapter(new ArrayWheelAdapter<String>(context,
				regionArray));
		wheel3.setCurrentItem(0);
	}
}
