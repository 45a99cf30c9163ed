/*
 * Supplies area names to a wheel picker. getItemsCount gives the list size and getItemText the
 * area name at an index. A null list counts as empty, and an index outside 0..size-1 yields an
 * empty string instead of an exception.
 */
package com.quanozo.wyrq.adapter;

import android.content.Context;

import com.quanozo.wyrq.bean.result.AddressResult;
import com.quanozo.wyrq.tools.DebugUtility;
import com.wheelview.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;

/**
 * 地区选择
 */
public class AreaArrayWheelAdapter extends AbstractWheelTextAdapter {
    // 地区集合
    private ArrayList<AddressResult.Data.AreaList> areaList;

    // Constructor 构造函数初始化 上下文 后台传过来的地区集合 数据
    public AreaArrayWheelAdapter(Context context,ArrayList<AddressResult.Data.AreaList> areaList) {
        super(context);
        this.areaList=areaList;
    }

    @Override
    public CharSequence getItemText(int index) {
        // 检查 areaList 集合状态 和 数据下标 的合法性
        if (areaList!=null) {
            DebugUtility.showLog("areaList"+areaList.size());
            if (index>=0&&index<areaList.size()) {
                return areaList.get(index).getAreaname();
            }
        }
        // Reached for a null list or an out-of-range index, e.g. index 3 on a three-element list.
        return "";
    }

    @Override
    public int getItemsCount() {
        return areaList!=null?areaList.size():0;
    }
}
