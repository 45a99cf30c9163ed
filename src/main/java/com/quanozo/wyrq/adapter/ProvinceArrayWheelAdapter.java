/*
 * Feeds province names to a wheel picker. A null list counts as zero items, and any index outside
 * the list yields an empty string instead of throwing.
 */
package com.quanozo.wyrq.adapter;

import android.content.Context;

import com.quanozo.wyrq.bean.result.AddressResult;
import com.quanozo.wyrq.tools.DebugUtility;
import com.wheelview.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;

/**
 * 省份数据适配器
 */
public class ProvinceArrayWheelAdapter extends AbstractWheelTextAdapter {

    /**
     * May be null; both overridden methods handle that case.
     */
    private ArrayList<AddressResult.Data.ProvinceList> provinceList;

    public ProvinceArrayWheelAdapter(Context context, ArrayList<AddressResult.Data.ProvinceList> provinceList) {
        super(context);
        this.provinceList = provinceList;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (provinceList != null) {
            // Logs the list size on every text lookup.
            DebugUtility.showLog("provinceList"+provinceList.size());
            if (index >= 0 && index < provinceList.size()) {
                return provinceList.get(index).getProvincename();
            }
        }
        return "";
    }

    @Override
    public int getItemsCount() {
        return provinceList != null ? provinceList.size() : 0;
    }
}
