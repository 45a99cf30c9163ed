/*
 * Supplies city names to a wheel picker. getItemsCount gives the list size and getItemText the
 * city name at an index. A null list counts as empty, and an index outside 0..size-1 yields an
 * empty string instead of an exception.
 */
package com.quanozo.wyrq.adapter;

import android.content.Context;

import com.quanozo.wyrq.bean.result.AddressResult;
import com.quanozo.wyrq.tools.DebugUtility;
import com.wheelview.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;

/**
 * 城市选择
 */
public class CityArrayWheelAdapter extends AbstractWheelTextAdapter {
    // 城市集合
    private ArrayList<AddressResult.Data.CityList> cityList;

    // Constructor 构造函数初始化 上下文 后台传过来的城市集合 数据
    public CityArrayWheelAdapter(Context context,ArrayList<AddressResult.Data.CityList> cityList) {
        super(context);
        this.cityList=cityList;
    }

    @Override
    public CharSequence getItemText(int index) {
        // 检查 cityList 集合状态 和 数据下标 的合法性
        if (cityList!=null) {
            DebugUtility.showLog("cityList"+cityList.size());
            if (index>=0&&index<cityList.size()) {
                return cityList.get(index).getCityname();
            }
        }
        // Reached for a null list or an out-of-range index, e.g. index -1 or index equal to the
        // list size.
        return "";
    }

    @Override
    public int getItemsCount() {
        return cityList!=null?cityList.size():0;
    }
}
