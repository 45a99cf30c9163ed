/*
 * A bottom-anchored dialog with three linked wheels lets the user pick a province, a city and a
 * district, and loads each level from the same address request. Creating the view reads the
 * starting ids from the arguments and requests the provinces. Each successful load fills its
 * wheel, selects the row whose id matches the stored id (or row 0), and then requests the next
 * level, so provinces lead to cities and cities lead to districts. Scrolling a wheel to a new row
 * stores that row's name and id, clears the ids below it, and reloads the next level. The name and
 * id fields are shared by the listeners, the request builders and the confirm button.
 */
package com.quanozo.wyrq.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.adapter.AreaArrayWheelAdapter;
import com.quanozo.wyrq.adapter.CityArrayWheelAdapter;
import com.quanozo.wyrq.adapter.ProvinceArrayWheelAdapter;
import com.quanozo.wyrq.bean.api.ErrorInfo;
import com.quanozo.wyrq.bean.api.SimpleApi;
import com.quanozo.wyrq.bean.result.AddressResult;
import com.quanozo.wyrq.http.HttpManager;
import com.quanozo.wyrq.http.HttpPrarmsUtils;
import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.tools.Tools;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wheelview.OnWheelScrollListener;
import com.wheelview.WheelView;

import java.util.ArrayList;

import rx.Observable;

/**
 * Build instances through getDialog so that an arguments bundle exists, because onCreateView reads
 * getArguments() without a null check.
 */
public class AddressSelectCityDialog extends DialogFragment {
    private OnClickListenerInterface onClickListenerInterface;

    /**
     * Each list stays null until the first successful load of its level. The scroll listeners call
     * size() on these lists, so they rely on each wheel being scrolled only after its data has
     * arrived.
     */
    private ArrayList<AddressResult.Data.ProvinceList> provoceList;
    private ArrayList<AddressResult.Data.CityList> cityList;
    private ArrayList<AddressResult.Data.AreaList> districtList;
    /**
     * These display names are joined into the address string that confirm passes on.
     */
    private String provoceData;
    private String cityData;
    private String districtData;
    /**
     * These ids are seeded from the arguments and replaced as rows are chosen. An empty id tells
     * the next load to take row 0 instead of searching for a match.
     */
    private String province_id;
    private String city_id;
    private String area_id;
    private WheelView wv_province;
    private WheelView wv_city;
    private WheelView wv_district;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout's own background be the only
        // visible frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCancelable(true);

        View view = inflater.inflate(R.layout.dialog_address, null);

        view.findViewById(R.id.tv_address_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All six values must be non-empty, and the district ones are filled only after
                // the district load succeeds. Pressing confirm before that, or after a failed
                // load, shows the toast and closes the dialog without calling the listener.
                if (!Tools.isEmpty(provoceData) && !Tools.isEmpty(cityData) && !Tools.isEmpty(districtData)
                        && !Tools.isEmpty(province_id) && !Tools.isEmpty(city_id) && !Tools.isEmpty(area_id)) {
                    // The names are joined with no separator; for example, province A, city B and
                    // district C give "ABC".
                    String address = provoceData + cityData + districtData;
                    if (onClickListenerInterface != null) {
                        // The ids are always passed in the order province, city, area, the same
                        // order as the getDialog parameters.
                        onClickListenerInterface.confirm(address, new String[]{province_id, city_id, area_id});
                    }
                    dismiss();
                } else {
                    ToastUtils.showToast("选择城市无效");
                    dismiss();
                }
            }
        });
        view.findViewById(R.id.tv_address_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // These keys must match the ones written in getDialog.
        province_id = getArguments().getString("province_id");
        city_id = getArguments().getString("city_id");
        area_id = getArguments().getString("area_id");
        wv_province = (WheelView) view.findViewById(R.id.wv_address_province);
        wv_city = (WheelView) view.findViewById(R.id.wv_address_city);
        wv_district = (WheelView) view.findViewById(R.id.wv_address_district);

        getProvince();

        // The wheels start hidden, and each one is made visible only by its own successful load,
        // so an empty wheel is never shown.
        wv_city.setVisibility(View.INVISIBLE);
        wv_province.setVisibility(View.INVISIBLE);
        wv_district.setVisibility(View.INVISIBLE);
        wv_province.setVisibleItems(5); // Number of items
        wv_city.setVisibleItems(5); // Number of items
        wv_district.setVisibleItems(5); // Number of items
        //滚动监听
        wv_province.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                // The lower wheels are hidden while the province wheel moves, because their rows
                // still belong to the old province until the new city load refills them.
                wv_city.setVisibility(View.INVISIBLE);
                wv_district.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int newValue = wheel.getCurrentItem();
                // The bounds check skips the update when no valid row is current.
                if (newValue >= 0 && newValue < provoceList.size()) {
                    provoceData = provoceList.get(newValue).getProvincename();
                    province_id = provoceList.get(newValue).getId();
                    // The city and area ids are cleared so that the next loads take row 0 instead
                    // of searching the new lists for ids from the previous province.
                    city_id = "";
                    area_id = "";
                    getCityData();
                }
            }
        });
        //滚动监听
        wv_city.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                wv_district.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int newValue = wheel.getCurrentItem();
                if (newValue >= 0 && newValue < cityList.size()) {
                    cityData = cityList.get(newValue).getCityname();
                    city_id = cityList.get(newValue).getId();
                    // The area id is cleared so that the district load selects row 0 of the new
                    // city's districts.
                    area_id = "";
                    getAreaData();
                }
            }
        });
        //滚动监听
        wv_district.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int newValue = wheel.getCurrentItem();
                // District is the last level, so a change here only updates the fields and starts
                // no request.
                if (newValue >= 0 && newValue < districtList.size()) {
                    districtData = districtList.get(newValue).getAreaname();
                    area_id = districtList.get(newValue).getId();
                }
            }
        });

        return view;
    }

    /**
     * 联网获取乡镇数据
     */
    private void getAreaData() {
        // This method requests the districts for the current province_id and city_id. A successful
        // answer fills and shows the district wheel and selects the stored area_id or row 0. A
        // failure hides the wheel.
        HttpManager manager = HttpManager.getInstance();
        SimpleApi<AddressResult> api = new SimpleApi<AddressResult>(new HttpOnNextListener<AddressResult>() {
            @Override
            public void onNext(AddressResult result) {
                // The answer can come after the dialog was closed; it then has no screen to fill.
                if (!isAdded()) {
                    return;
                }
                // A missing or empty district list goes through onError, which hides the wheel.
                // After a scroll the area id is empty, so confirm is then rejected.
                if (result.getData() == null || result.getData().getArea_list() == null || result.getData().getArea_list().isEmpty()) {
                    onError(new ErrorInfo("数据错误", -2001));
                } else {
                    // The first load keeps the result's own list object, and later loads clear and
                    // refill that same object.
                    if (districtList == null) {
                        districtList = result.getData().getArea_list();
                    } else {
                        districtList.clear();
                        districtList.addAll(result.getData().getArea_list());
                    }
                    wv_district.setVisibility(View.VISIBLE);
                    wv_district.setViewAdapter(new AreaArrayWheelAdapter(getActivity(), districtList));
                    // defArea stays 0 when no area id is stored, so the wheel starts at the first
                    // district.
                    int defArea = 0;
                    if (Tools.isEmpty(area_id)) {
                        area_id = districtList.get(0).getId();
                        districtData = districtList.get(0).getAreaname();
                    } else {
                        // If area_id is not in the list, getDefArea returns 0, and row 0's name and
                        // id are taken.
                        defArea = getDefArea(area_id, districtList);
                        districtData = districtList.get(defArea).getAreaname();
                        area_id = districtList.get(defArea).getId();
                    }
                    wv_district.setCurrentItem(defArea);
                }
            }

            @Override
            public void onError(ErrorInfo e) {
                super.onError(e);
                // The district wheel is hidden so that no stale districts from an earlier city
                // stay visible.
                wv_district.setVisibility(View.INVISIBLE);
            }
        }, (RxAppCompatActivity) getActivity()) {
            @Override
            protected void init() {
                // No progress indicator is shown, and the request goes to the base URL that
                // Tools.getDomain returns for "personal".
                setShowProgress(false);
                setBaseUrl(Tools.getDomain("personal"));
            }

            @Override
            protected Observable<AddressResult> getApiService(HttpService methods) {
                HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
                // All three levels use the same setAddress request and differ only in which ids
                // are filled. Here the province and city are sent and the area is always empty.
                build.addParam("province_id", province_id);
                build.addParam("city_id", city_id);
                build.addParam("area_id", "");
                return methods.setAddress(build.getParms());
            }
        };
        manager.doHttpDeal(api, getActivity());
    }

    /**
     * 获取省
     */
    private void getProvince() {
        // This method sends the request with all three ids empty, and provinceListener handles the
        // answer.
        HttpManager manager = HttpManager.getInstance();
        SimpleApi<AddressResult> api = new SimpleApi<AddressResult>(provinceListener, (RxAppCompatActivity) getActivity()) {
            @Override
            protected void init() {
                setShowProgress(false);
                setBaseUrl(Tools.getDomain("personal"));
            }

            @Override
            protected Observable<AddressResult> getApiService(HttpService methods) {
                HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
                build.addParam("province_id", "");
                build.addParam("city_id", "");
                build.addParam("area_id", "");
                return methods.setAddress(build.getParms());
            }
        };
        manager.doHttpDeal(api, getActivity());
    }

    /**
     * This listener handles the province answer. It does not override onError, so a failed request
     * leaves the province wheel hidden and starts no city load.
     */
    HttpOnNextListener<AddressResult> provinceListener = new HttpOnNextListener<AddressResult>() {
        @Override
        public void onNext(AddressResult result) {
            if (!isAdded()) {
                return;
            }
            // When the result reports empty, the dialog shows a toast and closes, because nothing
            // could be chosen.
            if (result.isEmpty()) {
                ToastUtils.showToast("获取城市数据失败");
                dismiss();
            } else {
                if (provoceList == null) {
                    provoceList = new ArrayList<>();
                } else {
                    provoceList.clear();
                }
                provoceList.addAll(result.getData().getProvince_list());
                wv_province.setVisibility(View.VISIBLE);
                wv_province.setViewAdapter(new ProvinceArrayWheelAdapter(getActivity(), provoceList));
                int defProvince = 0;
                // With no stored province id, row 0 becomes the selection. Otherwise getDefList
                // finds the matching row, or row 0 when none matches.
                if (Tools.isEmpty(province_id)) {
                    province_id = provoceList.get(0).getId();
                    provoceData = provoceList.get(0).getProvincename();
                } else {
                    defProvince = getDefList(province_id, provoceList);
                    provoceData = provoceList.get(defProvince).getProvincename();
                    province_id = provoceList.get(defProvince).getId();
                }
                wv_province.setCurrentItem(defProvince);
                // The city load is chained here so that the city wheel always follows the province
                // just selected.
                getCityData();
            }
        }
    };

    /**
     * 联网获取城市数据
     */
    private void getCityData() {
        // This method requests the cities of the current province_id, with the city and area sent
        // empty. A successful answer fills the city wheel and then requests districts.
        HttpManager manager = HttpManager.getInstance();
        SimpleApi<AddressResult> api = new SimpleApi<AddressResult>(new HttpOnNextListener<AddressResult>() {
            @Override
            public void onNext(AddressResult result) {
                if (!isAdded()) {
                    return;
                }
                // An empty or missing city list is treated as an error, so no district request
                // follows.
                if (result.getData() == null || result.getData().getCity_list() == null || result.getData().getCity_list().isEmpty()) {
                    onError(new ErrorInfo("数据错误", -2001));
                } else {
                    if (cityList == null) {
                        cityList = result.getData().getCity_list();
                    } else {
                        cityList.clear();
                        cityList.addAll(result.getData().getCity_list());
                    }
                    wv_city.setVisibility(View.VISIBLE);
                    wv_city.setViewAdapter(new CityArrayWheelAdapter(getActivity(), cityList));
                    int defCity = 0;
                    // With no stored city id, row 0 is used. Otherwise getDefCity finds the
                    // matching row, or row 0 when none matches.
                    if (Tools.isEmpty(city_id)) {
                        city_id = cityList.get(0).getId();
                        cityData = cityList.get(0).getCityname();
                    } else {
                        defCity = getDefCity(city_id, cityList);
                        cityData = cityList.get(defCity).getCityname();
                        city_id = cityList.get(defCity).getId();
                    }
                    wv_city.setCurrentItem(defCity);
                    // The district load is chained here. It uses the city_id set just above, which
                    // is always non-empty at this point if the row had an id.
                    getAreaData();
                }
            }

            @Override
            public void onError(ErrorInfo e) {
                super.onError(e);
                // Both lower wheels are hidden, because the districts shown belong to a city that
                // is no longer valid.
                wv_city.setVisibility(View.INVISIBLE);
                wv_district.setVisibility(View.INVISIBLE);
            }
        }, (RxAppCompatActivity) getActivity()) {
            @Override
            protected void init() {
                setShowProgress(false);
                setBaseUrl(Tools.getDomain("personal"));
            }

            @Override
            protected Observable<AddressResult> getApiService(HttpService methods) {
                HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
                build.addParam("province_id", province_id);
                build.addParam("city_id", "");
                build.addParam("area_id", "");
                return methods.setAddress(build.getParms());
            }
        };
        manager.doHttpDeal(api, getActivity());
    }

    /**
     * This method scans the whole list and returns the index of the last row whose id equals data,
     * or 0 when none does. For example, with ids "5", "7" and "9", data "9" gives 2 and data "8"
     * gives 0. The comparison calls equals on the row's id, so a null data value never matches.
     */
    private int getDefCity(String data, ArrayList<AddressResult.Data.CityList> list) {
        int i = 0;
        int def = 0;
        for (AddressResult.Data.CityList d : list) {
            if (d.getId().equals(data)) {
                def = i;
            }
            i++;
        }
        return def;
    }

    /**
     * This scan works like getDefCity, but over district rows: it returns the last match, or 0
     * when there is no match.
     */
    private int getDefArea(String data, ArrayList<AddressResult.Data.AreaList> list) {
        int i = 0;
        int def = 0;
        for (AddressResult.Data.AreaList d : list) {
            if (d.getId().equals(data)) {
                def = i;
            }
            i++;
        }
        return def;
    }

    /**
     * This scan works like getDefCity, but over province rows: it returns the last match, or 0
     * when there is no match.
     */
    private int getDefList(String data, ArrayList<AddressResult.Data.ProvinceList> list) {
        int i = 0;
        int def = 0;
        for (AddressResult.Data.ProvinceList d : list) {
            if (d.getId().equals(data)) {
                def = i;
            }
            i++;
        }
        return def;
    }

    /**
     * The ids go into the arguments bundle that onCreateView reads. A null or empty id makes that
     * level start at row 0.
     */
    public static AddressSelectCityDialog getDialog(String province_id, String city_id, String area_id) {
        AddressSelectCityDialog dialog = new AddressSelectCityDialog();
        Bundle bundle = new Bundle();
        bundle.putString("province_id", province_id);
        bundle.putString("city_id", city_id);
        bundle.putString("area_id", area_id);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        // The width is set in onStart, once the dialog window exists. It becomes the full screen
        // width, the current height is kept, and the window is pinned to the bottom center.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The listener is optional; if none is set, confirm only closes the dialog.
     */
    public void setOnClicklistener(OnClickListenerInterface clickListenerInterface) {
        this.onClickListenerInterface = clickListenerInterface;
    }

    public interface OnClickListenerInterface {
        void confirm(String address, String[] ids);
    }
}
