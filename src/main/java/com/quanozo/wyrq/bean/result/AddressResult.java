/*
 * Region response with province, city and area lists, each entry an id and a name held as strings.
 */
package com.quanozo.wyrq.bean.result;

import com.quanozo.wyrq.bean.model.Result;

import java.util.ArrayList;

/**
 * 省市区列表（setregion）
 */
public class AddressResult extends Result {
	private Data data;

	@Override
	public boolean isEmpty () {
		// Only the province list decides emptiness. A response with three provinces and a null
		// city_list still reports not empty, so callers must check the other lists themselves.
		return data == null || data.province_list == null || data.province_list.isEmpty ();
	}

	public Data getData () {
		return data;
	}

	/**
	 * The three lists are independent; no entry here holds the id of its parent region.
	 */
	public static class Data {
		private ArrayList<ProvinceList> province_list;
		private ArrayList<CityList>     city_list;
		private ArrayList<AreaList>     area_list;

		public ArrayList<ProvinceList> getProvince_list () {
			return province_list;
		}

		public ArrayList<CityList> getCity_list () {
			return city_list;
		}

		public ArrayList<AreaList> getArea_list () {
			return area_list;
		}

		public static class ProvinceList {
			private String id;
			private String provincename;

			public String getId () {
				return id;
			}

			public String getProvincename () {
				return provincename;
			}
		}

		public static class CityList {
			private String id;
			private String cityname;

			public String getId () {
				return id;
			}

			public String getCityname () {
				return cityname;
			}
		}

		public static class AreaList {
			private String id;
			private String areaname;

			public String getId () {
				return id;
			}

			public String getAreaname () {
				return areaname;
			}
		}
	}
}
