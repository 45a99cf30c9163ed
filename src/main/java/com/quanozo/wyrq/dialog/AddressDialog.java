/*
 * Shows a full-width dialog pinned to the bottom of the screen, with three linked wheels for
 * province, city and district, and reports the chosen names and ids to a listener. Each list comes
 * from a server request. The first request is made in onCreate with the preset ids, and its reply
 * fills the province wheel and, when present, the city wheel. After that, each selection triggers
 * the request for the level below through its own listener. The listeners fill the wheels and keep
 * the replies in data, cityData and areaData. The wheel change handler reads those stored lists,
 * and the mCurrent* fields hold the latest selection that the complete button hands back.
 */
package com.quanozo.wyrq.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.adapter.AreaArrayWheelAdapter;
import com.quanozo.wyrq.adapter.CityArrayWheelAdapter;
import com.quanozo.wyrq.adapter.ProvinceArrayWheelAdapter;
import com.quanozo.wyrq.bean.api.ErrorInfo;
import com.quanozo.wyrq.bean.api.SimpleApi;
import com.quanozo.wyrq.bean.result.AddressResult;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.http.HttpManager;
import com.quanozo.wyrq.http.HttpPrarmsUtils;
import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.quanozo.wyrq.tools.DebugUtility;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.tools.Tools;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wheelview.OnWheelChangedListener;
import com.wheelview.WheelView;

import rx.Observable;

public class AddressDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {

    /**
     * cityData starts as the first reply and is replaced only by a city reply with a non-empty
     * list; areaData is set only by an area reply with a non-empty list.
     */
    private AddressResult.Data data, cityData, areaData; // 最近一次返回的省、市、区列表
    private TextView imageView_haoping;
    private TextView tv_address_cancel;
    private TextView tv_address_complete;

    /**
     * Filled by Measure with the measured height of a new inflation of the layout.
     */
    private int DialogHeight;

    //省，市，区
    private WheelView wv_address_province;
    private WheelView wv_address_city;
    private WheelView wv_address_district;

    // 当前省的位置
    private int currProvincePosition = 0;
    // 当前市的位置
    private int currCityPosition = 0;
    // 当前区的位置
    private int currDistrictPosition = 0;

    /**
     * onClick calls this without a null check, so setOnAddressClick must be called before either
     * button is tapped.
     */
    private onAddressClick addressClick;

    /**
     * Each id and its name are always set together from the same list entry, and these six fields
     * are what the complete button reports.
     */
    private String mCurrentProviceId;
    private String mCurrentProviceName;
    private String mCurrentCityId;
    private String mCurrentCityName;
    private String mCurrentDistrictId;
    private String mCurrentDistrictName;
    /**
     * Preset ids from the constructor. Each new list is searched for a matching id; otherwise
     * districts and cities fall back to position 0, and provinces keep their last position.
     */
    private String provinceId;
    private String cityId;
    private String districtId;

    /**
     * This is cast to Activity in setLayout and to RxAppCompatActivity in getDatas, so it must be
     * such an activity or those casts throw.
     */
    private Context context;

    /**
     * method is 0 for cancel, with every other argument null, and 1 for complete, with the
     * province, city and district names joined by single spaces.
     */
    public interface onAddressClick {
        void getCurrPosition(int method, String address, String provinceId, String cityId, String districtId);
    }

    public AddressDialog(Context context) {
        super(context);
        this.context = context;
    }

    public AddressDialog(Context context, int theme, String provinceId, String cityId, String districtId) {
        super(context, theme);
        this.context = context;
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.districtId = districtId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findView needs the content view to be set first. getDatas must run after findView,
        // because its reply writes adapters onto the wheels.
        setContentView(R.layout.dialog_address);
        findView();
        this.setCanceledOnTouchOutside(true);
        getDatas(provinceId, cityId, districtId, provinceListener);
    }

    /* 按钮监听器 */
    private void findView() {
        tv_address_cancel = (TextView) findViewById(R.id.tv_address_cancel);
        tv_address_complete = (TextView) findViewById(R.id.tv_address_complete);
        wv_address_province = (WheelView) findViewById(R.id.wv_address_province);
        wv_address_city = (WheelView) findViewById(R.id.wv_address_city);
        wv_address_district = (WheelView) findViewById(R.id.wv_address_district);
        tv_address_cancel.setOnClickListener(this);
        tv_address_complete.setOnClickListener(this);
        wv_address_province.addChangingListener(this);
        wv_address_city.addChangingListener(this);
        wv_address_district.addChangingListener(this);
    }

    /**
     * Sends one address request with the given ids and routes the reply to listener; callers pass
     * empty strings for the levels below the one they need. Nothing is sent when the user is not
     * logged in, and then the wheels stay empty.
     */
    private void getDatas(final String province_id, final String city_id, final String area_id, final HttpOnNextListener<AddressResult> listener) {

        if (MyApplication.instance.isLogin()) {
            HttpManager manager = HttpManager.getInstance();
            SimpleApi<AddressResult> api = new SimpleApi<AddressResult>(listener, (RxAppCompatActivity) context) {
                @Override
                protected void init() {
                    // No progress indicator is shown, and the base URL comes from the personal
                    // domain.
                    setShowProgress(false);
                    setBaseUrl(Tools.getDomain("personal"));
                }

                @Override
                protected Observable<?> getApiService(HttpService methods) {
                    HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
                    build.addParam("province_id", province_id);
                    build.addParam("city_id", city_id);
                    build.addParam("area_id",area_id);
                    return methods.setAddress(build.getParms());
                }
            };
            manager.doHttpDeal(api, context);
        }
    }

    HttpOnNextListener<AddressResult> provinceListener = new HttpOnNextListener<AddressResult>() {
        @Override
        public void onNext(AddressResult result) {
            data = result.getData();
            // Until a city reply arrives, changes on the city wheel read their list from this
            // first reply.
            cityData = data;
            wv_address_province.setViewAdapter(new ProvinceArrayWheelAdapter(context, data.getProvince_list()));
            wv_address_province.setVisibleItems(3);
            wv_address_city.setVisibleItems(3);
            wv_address_district.setVisibleItems(3);
            if (data.getProvince_list() != null && data.getProvince_list().size() > 0) {
                // With an empty province list nothing below is filled, but the window layout is
                // still applied.
                updateCities(false, result.getData());
            }
            setLayout();
        }

        @Override
        public void onError(ErrorInfo e) {
            super.onError(e);
            String info = e.getError();
            ToastUtils.showToast(info);
        }
    };

    HttpOnNextListener<AddressResult> cityListener = new HttpOnNextListener<AddressResult>() {
        @Override
        public void onNext(AddressResult result) {
            // A missing or empty city list leaves the previous city wheel and cityData in place.
            if (result.getData().getCity_list() != null && result.getData().getCity_list().size() > 0) {
                cityData = result.getData();
                wv_address_city.setViewAdapter(new CityArrayWheelAdapter(context, result.getData().getCity_list()));
                updateAreas(false, result.getData());
            }
        }

        @Override
        public void onError(ErrorInfo e) {
            super.onError(e);
            String info = e.getError();
            ToastUtils.showToast(info);
        }
    };

    HttpOnNextListener<AddressResult> districtListener = new HttpOnNextListener<AddressResult>() {
        @Override
        public void onNext(AddressResult result) {
            if (result.getData().getArea_list() != null && result.getData().getArea_list().size() > 0) {
                areaData = result.getData();
                wv_address_district.setViewAdapter(new AreaArrayWheelAdapter(context, result.getData().getArea_list()));
                getCurrArea(false, result.getData());
            }
        }

        @Override
        public void onError(ErrorInfo e) {
            super.onError(e);
            String info = e.getError();
            ToastUtils.showToast(info);
        }
    };

    /* 编辑省 ，  市联动  */
    private void updateCities(boolean isUpdate, AddressResult.Data data) {
        // isUpdate false is the first load: the wheel moves to the preset province and the city
        // list comes from the same reply. isUpdate true means the user turned the wheel: the
        // wheel's own position is used and the cities are requested again.
        if (provinceId != null && !provinceId.equals("")) {
            for (int i = 0; i < data.getProvince_list().size(); i++) {
                if (provinceId.equals(data.getProvince_list().get(i).getId())) {
                    currProvincePosition = i;
                    break;
                }
            }
        }
        if (!isUpdate) {
            wv_address_province.setCurrentItem(currProvincePosition);
        }
        // For example, if provinceId matches index 4 on the first load, the wheel is set to 4 and
        // index 4 is read here; after a user change, the wheel's position is used instead.
        int pCurrent = wv_address_province.getCurrentItem();
        mCurrentProviceId = data.getProvince_list().get(pCurrent).getId();
        mCurrentProviceName = data.getProvince_list().get(pCurrent).getProvincename();
        if (mCurrentProviceId != null) {
            if (!isUpdate) {
                if (data.getCity_list() != null && data.getCity_list().size() > 0) {
                    wv_address_city.setViewAdapter(new CityArrayWheelAdapter(context, data.getCity_list()));
                    updateAreas(false, data);
                }
            } else {
                // Empty city and area ids ask only for the city list of the chosen province;
                // cityListener then continues the chain down to the districts.
                getDatas(mCurrentProviceId, "", "", cityListener);
            }
        }
    }

    /* 编辑   城市联动  */
    private void updateAreas(boolean isUpdate, AddressResult.Data data) {
        // Reset on every call so that a new city list is matched against the preset cityId from
        // scratch. With isUpdate true, this comes from turning the city wheel, and the wheel keeps
        // its position.
        currCityPosition = 0;
        if (cityId != null && !cityId.equals("")) {
            for (int i = 0; i < data.getCity_list().size(); i++) {
                if (cityId.equals(data.getCity_list().get(i).getId())) {
                    currCityPosition = i;
                    break;
                }
            }
        }
        if (!isUpdate) {
            wv_address_city.setCurrentItem(currCityPosition);
        }
        int pCurrent = wv_address_city.getCurrentItem();
        DebugUtility.showLog("city_index:" + pCurrent);
        // If the wheel index is beyond a shorter new list, the city fields and districts are left
        // as they were.
        if (pCurrent < data.getCity_list().size()) {
            mCurrentCityId = data.getCity_list().get(pCurrent).getId();
            mCurrentCityName = data.getCity_list().get(pCurrent).getCityname();
            if (mCurrentCityId != null) {
                // The current province id is sent along with the city, so the districts always
                // belong to the province chosen last.
                getDatas(mCurrentProviceId, mCurrentCityId, "", districtListener);
            }
        }
    }

    /* 编辑   区域联动  */
    private void getCurrArea(boolean isUpdate, AddressResult.Data data) {
        // Only ever called with isUpdate false here, so a new area list selects the preset
        // district or index 0. Later moves of the district wheel are handled in onChanged.
        currDistrictPosition = 0;
        if (districtId != null && !districtId.equals("")) {
            for (int i = 0; i < data.getArea_list().size(); i++) {
                if (districtId.equals(data.getArea_list().get(i).getId())) {
                    currDistrictPosition = i;
                    break;
                }
            }
        }
        if (!isUpdate) {
            wv_address_district.setCurrentItem(currDistrictPosition);
            mCurrentDistrictName = data.getArea_list().get(currDistrictPosition).getAreaname();
            mCurrentDistrictId = data.getArea_list().get(currDistrictPosition).getId();
        } else {
            wv_address_district.setCurrentItem(0);
            mCurrentDistrictName = data.getArea_list().get(0).getAreaname();
            mCurrentDistrictId = data.getArea_list().get(0).getId();
        }
    }

    private void setLayout() {
        // Runs only after the first province reply, so until then the dialog keeps its default
        // size and position.
        WindowManager m = ((Activity) context).getWindowManager();
        Window win = getWindow();
        final Display d = m.getDefaultDisplay();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams p = win.getAttributes();
        p.width = d.getWidth();
        win.setAttributes(p);

        android.view.WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = 0;

        lp.gravity = Gravity.BOTTOM;
        // Applies the bottom gravity and the left-edge x offset through the dialog's window
        // attribute callback.
        this.onWindowAttributesChanged(lp);
    }

    /**
     * 计算Dialog的TopMargin
     */
    private int dialogTopMargin() {
        // Converts 54dp and 80dp to pixels with rounding. At density 2.0 that is (int)108.5 = 108
        // plus (int)160.5 = 160, which gives 268.
        float scale = context.getResources().getDisplayMetrics().density;
        int headHeight = (int) (54.0 * scale + 0.5);
        int textHeight = (int) (80.0 * scale + 0.5);// 如果真正layout出现添加了其它控件比如按钮需要将高度加上
        return headHeight + textHeight;
    }

    /**
     * 测量Dialog布局的高度
     */
    private void Measure() {
        View DialogView = LayoutInflater.from(context).inflate(R.layout.dialog_address, null);
        // measure(0, 0) passes UNSPECIFIED specs, so the height is the layout's own wanted height
        // and is not bounded by the screen.
        DialogView.measure(0, 0);
        DialogHeight = DialogView.getMeasuredHeight();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_address_cancel:
                addressClick.getCurrPosition(0, null, null, null, null);
                dismiss();
                break;

            case R.id.tv_address_complete:
                // Reports the values left by the latest reply or wheel change. Any field never set
                // appears as the text null in the joined address.
                addressClick.getCurrPosition(1, (mCurrentProviceName + " " + mCurrentCityName + " " + mCurrentDistrictName), mCurrentProviceId, mCurrentCityId, mCurrentDistrictId);
                dismiss();
                break;

            default:
                break;
        }
    }

    public void setOnAddressClick(onAddressClick addressClick) {
        this.addressClick = addressClick;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Province and city changes send a server request for the level below. District changes
        // only copy from areaData, which must already have been loaded by a district reply.
        if (wheel == wv_address_province) {
            updateCities(true, data);
        } else if (wheel == wv_address_city) {
            updateAreas(true, cityData);
        }
        if (wheel == wv_address_district) {
            // The bounds check guards against a wheel index beyond the area list shown.
            if (newValue < areaData.getArea_list().size()) {
                mCurrentDistrictName = areaData.getArea_list().get(newValue).getAreaname();
                mCurrentDistrictId = areaData.getArea_list().get(newValue).getId();
            }
        }
    }
}
