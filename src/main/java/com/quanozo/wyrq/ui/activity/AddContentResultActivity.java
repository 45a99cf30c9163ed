/*
 * Presents a single-field editor whose keyboard, length limit and validation depend on the "type"
 * extra, and hands the entered text back to the launching activity. A caller starts it through
 * launch or launchAddress. onCreate reads the extras and setEditType configures the field. A tap
 * on the right-hand title text runs the checks in onClick and VerifyContent, and setResult then
 * returns the value with resultId as the result code. For the address type a region row is shown,
 * its province, city and district ids are kept in fields, and a city dialog can replace them.
 */
package com.quanozo.wyrq.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.dialog.AddressSelectCityDialog;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.ui.activity.bean.BaseFragmentActivity;

public class AddContentResultActivity extends BaseFragmentActivity {

    /* ************************** 对应XML中的控件id *************************** */
    @InjectView(R.id.iv_top_common_return)
    ImageView ivTopCommonReturn;
    @InjectView(R.id.tv_top_common_title)
    TextView tvTopCommonTitle;
    @InjectView(R.id.tv_top_common_right)
    TextView tvTopCommonRight;

    @InjectView(R.id.et_content)
    EditText etContent;
    @InjectView(R.id.tv_province_city_area)
    TextView tv_province_city_area;
    @InjectView(R.id.rl_province_city_area)
    RelativeLayout rl_province_city_area;
    @InjectView(R.id.iv_content_fork)
    ImageView ivContentFork;

    /* *************************** 成员变量 ********************************** */

    public static final int TYPE_All = 0;

    public static final int TYPE_PHONE = 1;

    public static final int TYPE_NUMBER = 2;

    public static final int TYPE_TEXT = 3;

    public static final int TYPE_EMAIL = 4;

    public static final int TYPE_CHINESE = 5;

    public static final int TYPE_NUMBER_AGE = 6;

    public static final int TYPE_NUMBER_QQ = 7;

    public static final int TYPE_TEXT_NICKNAME = 8;

    public static final int TYPE_TEXT_TAOBAO = 9;

    public static final int TYPE_TEXT_NAME = 10;

    public static final int TYPE_TEXT_PHONE = 11;

    public static final int TYPE_TEXT_CARD_ID = 12;

    public static final int TYPE_TEXT_ADDRESS = 13;

    private String title;

    private String hint;

    private int type;

    /**
     * Prefilled text from the "default" extra, which is also used to reject a submission that
     * leaves it unchanged.
     */
    private String defaultValue;

    /**
     * Sent back as the result code of setResult, so the caller receives this value rather than a
     * standard result code.
     */
    private int resultId;

    private int requestId;

    /**
     * The region ids and labels start as empty strings and are filled from extras only for
     * TYPE_TEXT_ADDRESS.
     */
    private String provinceId = "";
    private String cityId = "";
    private String districtId = "";
    private String province_city_area = "";
    private String select_address = "";

    private AddressSelectCityDialog dlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_result);
        ButterKnife.inject(this);
        type = getIntent().getIntExtra("type", TYPE_All);
        defaultValue = getIntent().getStringExtra("default");
        resultId = getIntent().getIntExtra("result_id", 0);
        requestId = getIntent().getIntExtra("request_id", 0);
        title = getIntent().getStringExtra("title");
        tvTopCommonTitle.setText(title);
        tvTopCommonRight.setText("完成");
        tvTopCommonRight.setVisibility(View.VISIBLE);
        ivTopCommonReturn.setVisibility(View.VISIBLE);
        // setEditType runs before the default text is set because the address case splits the
        // default itself, which is why TYPE_TEXT_ADDRESS is excluded from the check below.
        setEditType();
        if (type != TYPE_TEXT_ADDRESS && !Tools.isEmpty(defaultValue)) {
            etContent.setText(defaultValue);
            // Moves the cursor to the end of the prefilled text.
            etContent.setSelection(etContent.getText().length());
        }

        // The hint also serves as the toast shown when the field is submitted empty.
        hint = getIntent().getStringExtra("hint");
        etContent.setHint(hint);

        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Asks for the soft keyboard on the field as soon as the screen is built.
        inputManager.showSoftInput(etContent, 0);
    }

    /**
     * Configures the field for the current type. Types without a case, such as TYPE_All,
     * TYPE_TEXT, TYPE_EMAIL and TYPE_CHINESE, keep the layout's input settings. Each length filter
     * caps typing at the same upper bound that VerifyContent checks again on submit.
     */
    private void setEditType() {
        switch (type) {
            case TYPE_PHONE:
                etContent.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case TYPE_NUMBER:
                etContent.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case TYPE_NUMBER_AGE:
                etContent.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case TYPE_NUMBER_QQ:
                etContent.setInputType(InputType.TYPE_CLASS_NUMBER);
                etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                break;
            case TYPE_TEXT_NICKNAME:
                etContent.setInputType(InputType.TYPE_CLASS_TEXT);
                etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
                break;
            case TYPE_TEXT_TAOBAO:
                etContent.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case TYPE_TEXT_NAME:
                etContent.setInputType(InputType.TYPE_CLASS_TEXT);
                etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                break;
            case TYPE_TEXT_PHONE:
                etContent.setInputType(InputType.TYPE_CLASS_PHONE);
                etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                break;
            case TYPE_TEXT_CARD_ID:
                etContent.setInputType(InputType.TYPE_CLASS_TEXT);
                // The key listener admits only digits and x or X, so an 18-character ID that ends
                // in a check letter can still be typed.
                String digists = "0123456789xX";
                etContent.setKeyListener(DigitsKeyListener.getInstance(digists));
                etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                break;
            case TYPE_TEXT_ADDRESS:
                rl_province_city_area.setVisibility(View.VISIBLE);
                provinceId = getIntent().getStringExtra("provinceId");
                cityId = getIntent().getStringExtra("cityId");
                districtId = getIntent().getStringExtra("districtId");
                province_city_area = getIntent().getStringExtra("province_city_area");
                select_address = getIntent().getStringExtra("select_address");
                etContent.setInputType(InputType.TYPE_CLASS_TEXT);
                etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                // The default holds region and detail together. The region text is shown in the
                // label and removed from the field wherever it occurs. For example, a default of
                // "Region AStreet 5" with select_address "Region A" puts "Region A" in the label
                // and "Street 5" in the field. select_address is preferred over province_city_area
                // when it is not empty.
                if (!Tools.isEmpty(defaultValue)) {
                    if (!Tools.isEmpty(select_address)) {
                        tv_province_city_area.setText(select_address);
                        etContent.setText(defaultValue.replace(select_address, ""));
                    } else {
                        tv_province_city_area.setText(province_city_area);
                        etContent.setText(defaultValue.replace(province_city_area, ""));
                    }

                    etContent.setSelection(etContent.getText().length());
                }
                break;
        }
    }

    /* ************************ 启动Activity的方法 ************************ */
    public static void launch(Activity context, String hint, String title,
                              String def, int requestId, int resultId, int type) {
        Intent intent = new Intent(context, AddContentResultActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("result_id", resultId);
        intent.putExtra("request_id", requestId);
        intent.putExtra("default", def);
        intent.putExtra("hint", hint);
        intent.putExtra("type", type);
        context.startActivityForResult(intent, requestId);
        context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Works like launch and also passes the region ids and labels, which only TYPE_TEXT_ADDRESS
     * reads.
     */
    public static void launchAddress(Activity context, String hint, String title,
                                     String def, int requestId, int resultId, int type, String provinceId, String cityId, String districtId, String province_city_area, String select_address) {
        Intent intent = new Intent(context, AddContentResultActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("result_id", resultId);
        intent.putExtra("request_id", requestId);
        intent.putExtra("default", def);
        intent.putExtra("hint", hint);
        intent.putExtra("type", type);
        intent.putExtra("provinceId", provinceId);
        intent.putExtra("cityId", cityId);
        intent.putExtra("districtId", districtId);
        intent.putExtra("province_city_area", province_city_area);
        intent.putExtra("select_address", select_address);
        context.startActivityForResult(intent, requestId);
        context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @OnClick({R.id.iv_top_common_return, R.id.tv_top_common_right, R.id.rl_province_city_area, R.id.iv_content_fork})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top_common_return:
                this.finish();
                break;
            case R.id.tv_top_common_right:
                // A tap that Tools.isFastClick flags is dropped before any check runs.
                if (Tools.isFastClick()) {
                    return;
                }
                String content = etContent.getText().toString().trim();
                // While the region row is shown, a region must be chosen before the text itself is
                // checked.
                if (rl_province_city_area.getVisibility() == View.VISIBLE && tv_province_city_area.getText().length() <= 0) {
                    ToastUtils.showToast(getResources().getString(R.string.input_account_province_city_area));
                    return;
                }
                if (Tools.isEmpty(content)) {
                    ToastUtils.showToast(hint);
                    return;
                }
                // A value equal to the prefilled default is rejected as unchanged. The comparison
                // uses the trimmed content, behind its region for the address type.
                if (!Tools.isEmpty(defaultValue) && ((rl_province_city_area.getVisibility() == View.VISIBLE
                        ? tv_province_city_area.getText().toString().trim() : "") + content).equals(defaultValue)) {
                    ToastUtils.showToast(getResources().getString(R.string.input_agreement));
                    return;
                }
                // VerifyContent returns null on success or a message to show, and the result is
                // built only on null.
                String err;
                if ((err = VerifyContent(content)) == null) {
                    Intent intent = new Intent();
                    intent.putExtra("provinceId", provinceId);
                    intent.putExtra("cityId", cityId);
                    intent.putExtra("districtId", districtId);
                    // The result carries the region label alone, the full address as region plus
                    // the trimmed field text, and the trimmed text alone as "result".
                    intent.putExtra("select_address", tv_province_city_area.getText().toString().trim());
                    intent.putExtra("address", tv_province_city_area.getText().toString().trim() + etContent.getText().toString().trim());
                    intent.putExtra("result", content);
                    setResult(resultId, intent);
                    this.finish();
                } else {
                    ToastUtils.showToast(err);
                }

                break;
            case R.id.rl_province_city_area:
                // The dialog opens on the currently held ids.
                dlg = AddressSelectCityDialog.getDialog(provinceId, cityId, districtId);
                dlg.setOnClicklistener(new AddressSelectCityDialog.OnClickListenerInterface() {
                    @Override
                    public void confirm(String address, String[] ids) {
                        // The ids array is read as province, city and district in slots 0 to 2.
                        // The fields and label change only when at least one id differs, so
                        // confirming the same region again leaves the label as it is.
                        if (!provinceId.equals(ids[0]) || !cityId.equals(ids[1]) || !districtId.equals(ids[2])) {
                            provinceId = ids[0];
                            cityId = ids[1];
                            districtId = ids[2];
                            tv_province_city_area.setText(address);
                        }
                    }
                });
                dlg.show(getSupportFragmentManager(), "address");
                break;
            case R.id.iv_content_fork:
                etContent.setText("");
                break;
        }
    }

    /**
     * Returns null when content passes the check for the current type and otherwise a message to
     * toast. Types without a test, including TYPE_All, TYPE_NUMBER, TYPE_TEXT and
     * TYPE_TEXT_TAOBAO, always pass. Lengths are counted in chars of the trimmed text, so a
     * 4-digit QQ number fails the 5 to 15 range.
     */
    private String VerifyContent(String content) {
        String err = null;
        switch (type) {
            case TYPE_All:
                break;
            case TYPE_PHONE:
                if (!Tools.isMobile(content)) {
                    err = "您输入的不是手机号码";
                }
                break;
            case TYPE_NUMBER:

                break;
            case TYPE_TEXT:

                break;
            case TYPE_EMAIL:
                if (!Tools.isEmail(content)) {
                    err = "请输入正确邮箱地址";
                }
                break;
            case TYPE_CHINESE:
                if (!Tools.checkAllChinesename(content)) {
                    err = "请输入中文";
                }
                break;
            case TYPE_NUMBER_AGE:
                if (!Tools.isAge(content)) {
                    err = "请输入正确的年龄";
                }
                break;
            case TYPE_NUMBER_QQ:
                if (content.length() < 5 || content.length() > 15) {
                    err = "请输入5到15位QQ号码";
                }
                break;
            case TYPE_TEXT_NICKNAME:
                if (content.length() < 2 || content.length() > 12) {
                    err = "请输入2到12位昵称";
                }
                break;
            case TYPE_TEXT_NAME:
                if (content.length() < 2 || content.length() > 6) {
                    err = "请输入2到6位姓名";
                }
                break;
            case TYPE_TEXT_PHONE:
                if (!Tools.isMobile(content)) {
                    err = "您输入的不是手机号码";
                }
                break;
            case TYPE_TEXT_CARD_ID:
                // Only the length is checked here, because the allowed characters are already
                // limited by the key listener set in setEditType.
                if (content.length() != 18) {
                    err = "您输入的不是身份证";
                }
                break;
            case TYPE_TEXT_ADDRESS:
                if (content.length() > 50) {
                    err = "请输入少于50位详细地址";
                }
                break;
        }
        return err;
    }


}
