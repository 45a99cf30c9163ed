/*
 * Shows a form for adding a shopping account or viewing and resubmitting an existing one, for one
 * of two platforms picked by the "index" extra. onCreate fills the fields either from defaults,
 * when no "entity" extra is passed, or from the passed entity, and sets status, which drives the
 * back-button prompt and the photo checks. Field rows open dialogs that write into the account,
 * sex, age, creditNum and tagStr fields, all of which are gated by the same edit check. Grid taps
 * pick a screenshot slot; the photo manager returns a file that upload sends to the server, and
 * its URL is stored in gridData. upData validates the fields and then saveData posts them,
 * together with gridData as JSON, while accountUpgrade sends only a new credit level for an
 * existing account.
 */
package com.quanozo.wyrq.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.quanozo.wyrq.R;
import com.quanozo.wyrq.bean.api.ErrorInfo;
import com.quanozo.wyrq.bean.api.SimpleApi;
import com.quanozo.wyrq.bean.api.UploadApi;
import com.quanozo.wyrq.bean.model.Result;
import com.quanozo.wyrq.bean.result.AccountDetailResult;
import com.quanozo.wyrq.bean.result.CommonInfo;
import com.quanozo.wyrq.bean.result.UploadImageResult;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.dialog.CommonDialog;
import com.quanozo.wyrq.dialog.SelectAgeDialog;
import com.quanozo.wyrq.dialog.SelectGridDialog;
import com.quanozo.wyrq.dialog.SelectListDialog;
import com.quanozo.wyrq.dialog.TaobaoAccountUpgradeDialog;
import com.quanozo.wyrq.dialog.TaobaoGradeSelectDialog;
import com.quanozo.wyrq.http.HttpManager;
import com.quanozo.wyrq.http.HttpPrarmsUtils;
import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.quanozo.wyrq.tools.DebugUtility;
import com.quanozo.wyrq.tools.GlideUtils;
import com.quanozo.wyrq.tools.SelectPhotoManager;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.ui.activity.bean.BaseActivity;
import com.quanozo.wyrq.view.AnimationTextView;
import com.quanozo.wyrq.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;

/**
 * 说明：添加账号
 */

public class AddBuyerAccountActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    @InjectView(R.id.iv_top_common_return)
    ImageView ivTopCommonReturn;
    @InjectView(R.id.tv_top_common_title)
    TextView tvTopCommonTitle;
    @InjectView(R.id.tv_top_common_right)
    TextView tvTopCommonRight;
    @InjectView(R.id.tv_buyer_commit)
    AnimationTextView tvBuyerCommit;
    @InjectView(R.id.tv_buyer_account)
    TextView tvBuyerAccount;
    @InjectView(R.id.ll_buyer_account)
    LinearLayout llBuyerAccount;
    @InjectView(R.id.tv_buyer_sex)
    TextView tvBuyerSex;
    @InjectView(R.id.ll_buyer_sex)
    LinearLayout llBuyerSex;
    @InjectView(R.id.tv_buyer_age)
    TextView tvBuyerAge;
    @InjectView(R.id.ll_buyer_age)
    LinearLayout llBuyerAge;
    @InjectView(R.id.tv_buyer_credit)
    TextView tvBuyerCredit;
    @InjectView(R.id.ll_buyer_credit)
    LinearLayout llBuyerCredit;
    @InjectView(R.id.tv_buyer_tag)
    TextView tvBuyerTag;
    @InjectView(R.id.ll_buyer_tags)
    LinearLayout llBuyerTags;
    @InjectView(R.id.iv_buyer_image)
    ImageView ivBuyerImage;
    @InjectView(R.id.ll_buyer_image)
    LinearLayout llBuyerImage;
    @InjectView(R.id.tv_buyer_account_l)
    TextView tv_buyer_account_l;
    @InjectView(R.id.tv_buyer_remarks)
    TextView tv_buyer_remarks;
    @InjectView(R.id.mgv_buyer_add_imgs)
    MyGridView mgv_buyer_add_imgs;
    @InjectView(R.id.tv_account_upgrade)
    TextView tv_account_upgrade;
    @InjectView(R.id.tv_upgrade_reason)
    TextView tv_upgrade_reason;
    @InjectView(R.id.tv_top)
    TextView tv_top;
    /**
     * Account name as shown in tvBuyerAccount; it is set from the entity or from the text-entry
     * screen's result, and upData rejects it when empty.
     */
    private String account;
    /**
     * "-1" means no sex chosen yet and blocks upData; the sex dialog stores "1" for its first
     * option and "2" for its second.
     */
    private String sex = "-1";
    private String age;
    /**
     * Credit level kept as a string; every use parses it and subtracts 1 before passing it to a
     * dialog or to getIcon, so the default "1" maps to position 0.
     */
    private String creditNum = "1";
    /**
     * Set after any successful upload; for new accounts (status 0) upData requires it before
     * counting screenshots.
     */
    private boolean isAddPhoto = false;
    private int index;//0：淘宝 1：京东
    private AccountDetailResult.AccountInfo entities;
    /**
     * The code also sets 3 for existing accounts that are not in status "4"; with 3 the back arrow
     * finishes without the confirmation dialog.
     */
    private int status;//1：重新提交 0：保存
    /**
     * Comma-separated tag ids; getTags overwrites it from the selected entries of listData each
     * time it runs.
     */
    private String tagStr;
    private List<CommonInfo.DataResult.TagListResult> listData;
    /**
     * Prompt for the discard-confirmation dialog shown by the back arrow when status is not 3.
     */
    private  String title;
    private String pageType;
    private SelectPhotoManager manager;
    /**
     * Grid position of the slot that was tapped last; upload writes the returned URLs into this
     * slot.
     */
    private int currentType;
    /**
     * Screenshot slots shown in the grid and sent as the "archives" JSON; the adapter holds this
     * same list, so changes to it appear after notifyDataSetChanged.
     */
    private ArrayList<AccountDetailResult.AccountInfo.Archives> gridData;
    private AddBuyerPhotoGridAdapter imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_buyer_account);
        // Must follow setContentView so the layout's views exist, and must come before any field
        // below is read.
        ButterKnife.inject(this);
        index = getIntent().getIntExtra("index",0);
        entities = (AccountDetailResult.AccountInfo) getIntent().getSerializableExtra("entity");
        // Index 0 selects the first platform's name and labels; every other value selects the
        // second platform.
        if (index == 0){
            pageType = "淘宝";
            tv_buyer_account_l.setText(getString(R.string.taobao_number));
            tvBuyerAccount.setText(getString(R.string.input_taobao));
        }else {
            pageType = "京东";
            tv_buyer_account_l.setText(getString(R.string.jingdong_number));
            tvBuyerAccount.setText(getString(R.string.input_jingdong));
        }
        ivTopCommonReturn.setVisibility(View.VISIBLE);
        // With no entity the screen adds a new account: status 0, config request started, and the
        // grid filled from the app-wide config's archive list.
        if (entities == null){
            getCommonInfo();
            status = 0;
            title = "确定放弃"+pageType+"账号?";
            tvTopCommonTitle.setText(getString(R.string.add_taobao_account));
            tvBuyerCommit.setVisibility(View.VISIBLE);
            tvBuyerCommit.setText("提交");
            // tagStr has not been set yet at this point, so formatData builds listData before any
            // tag has been selected.
            listData = SelectGridDialog.formatData(tagStr);
            // Reads MyApplication's commonInfo straight away; the getCommonInfo request above runs
            // asynchronously and only replaces that object when its reply arrives.
            setGridData(MyApplication.instance.commonInfo.getData().getArchives());
            tv_account_upgrade.setVisibility(View.GONE); 
        }else {
            // Status "3" shows the upgrade button, and the upgrade-status branches below set its
            // state. Upgrade status "1" shows pending review, "3" shows the
            // rejection reason, and "0" or "2" allow a new request.
            if (Tools.getTextData(entities.getStatus()).equals("3") ){
                tv_account_upgrade.setVisibility(View.VISIBLE);
                if (!Tools.getTextData(entities.getUpgrade_status()).equals("")){
                    if (entities.getUpgrade_status().equals("0") || entities.getUpgrade_status().equals("2")){
                        tv_account_upgrade.setEnabled(true);
                        tv_account_upgrade.setBackgroundResource(R.drawable.account_upgrade);
                        tv_upgrade_reason.setVisibility(View.GONE);
                    }else if (entities.getUpgrade_status().equals("1")){
                        tv_account_upgrade.setEnabled(false);
                        tv_account_upgrade.setBackgroundResource(R.drawable.account_upgrade_gray);
                        tv_upgrade_reason.setVisibility(View.VISIBLE);
                        tv_upgrade_reason.setText(Html.fromHtml("申请状态: <font color='#CC4B52'>待审核</font>"));
                    }else if (entities.getUpgrade_status().equals("3")){
                        tv_account_upgrade.setEnabled(true);
                        tv_account_upgrade.setBackgroundResource(R.drawable.account_upgrade);
                        tv_upgrade_reason.setVisibility(View.VISIBLE);
                        tv_upgrade_reason.setText(Html.fromHtml("拒绝原因: <font color='#CC4B52'>"+ Tools.getTextData(entities.getUpgrade_reason())+"</font>"));
                    }else {
                        tv_account_upgrade.setVisibility(View.GONE);
                        tv_upgrade_reason.setVisibility(View.GONE);
                    }
                }
            }
            tvTopCommonTitle.setText(getString(R.string.taobao_account_detail));
            // Entity status "4" turns the screen into a resubmit form: status 1, a visible commit
            // button and the review remark shown under the fields.
            if (entities.getStatus().equals("4")){
                status = 1;
                tvBuyerCommit.setVisibility(View.VISIBLE);
                tvBuyerCommit.setText("重新提交");
                title = "确定放弃重新提交"+pageType+"账号?";
                tv_buyer_remarks.setVisibility(View.VISIBLE);
                tv_buyer_remarks.setText("审核备注: "+ Tools.getTextData(entities.getRemarks()));
            }else if (entities.getStatus().equals("3")){
                status = 3;
            }else {
                status = 3;
                tv_buyer_remarks.setVisibility(View.GONE);
            }
            account = entities.getAccount();
            sex = entities.getSex();
            // Concatenating with "" turns the entity's age into the string that upData checks and
            // saveData sends.
            age = entities.getAge() + "";
            creditNum = entities.getCredit_lv();
            // Only "2" shows the female label; any other value, including "1", shows the male
            // label.
            if (sex.equals("2")){
                tvBuyerSex.setText("女");
            }else {
                tvBuyerSex.setText("男");
            }
            // The entity's own archives are used when it has any; otherwise the config list gives
            // the empty slots.
            if (entities.getArchives() != null && entities.getArchives().size() >0){
                setGridData(entities.getArchives());
            }else {
                setGridData(MyApplication.instance.commonInfo.getData().getArchives());
            }
            tvBuyerAccount.setText(account);
            tvBuyerAge.setText(age);
            // For credit "3", parseInt gives 3 and getIcon receives 2; the level is shown only as
            // the left drawable, with the arrow on the right, and the text is cleared.
            tvBuyerCredit.setCompoundDrawablesWithIntrinsicBounds(TaobaoGradeSelectDialog.getIcon(Integer.parseInt(creditNum)-1),0,R.mipmap.arrow_right,0);
            tvBuyerCredit.setText("");
            tagStr = entities.getTag_id();
            listData = SelectGridDialog.formatData(tagStr);
            // getTags returns the names of the tags that formatData marked as selected, and also
            // rewrites tagStr from those same entries.
            tvBuyerTag.setText(getTags());
        }
        // An empty slot list hides the grid, and then no item-click listener is set, so no upload
        // can start.
        if (gridData !=null && gridData.size() >0){
            imageAdapter = new AddBuyerPhotoGridAdapter(this,gridData);
            mgv_buyer_add_imgs.setAdapter(imageAdapter);
            mgv_buyer_add_imgs.setOnItemClickListener(this);
        }else {
            mgv_buyer_add_imgs.setVisibility(View.GONE);  
        }
        // The photo manager's result callback is the only route into upload; the file arrives
        // after onActivityResult forwards request codes above 100 to the manager.
        manager = new SelectPhotoManager(this);
        manager.setResult(new SelectPhotoManager.OnPhotoSelectResult() {
            @Override
            public void onResult(File photoFile) {
                upload(photoFile);
            }
        });
    }


    //获取购物账号信息
    private void getAccountData(){
        // Requests the account detail for type index and, when data.isEmpty() returns true, copies
        // the reply's fields into the same state and views that onCreate fills from the entity.
        HttpManager manager = HttpManager.getInstance();
        SimpleApi<AccountDetailResult> api = new SimpleApi<AccountDetailResult>(new HttpOnNextListener<AccountDetailResult>() {
            @Override
            public void onNext(AccountDetailResult data) {
                if (data.isEmpty()){
                    account = data.getData().getAccount();
                    sex = data.getData().getSex();
                    age = data.getData().getAge()+"";
                    creditNum = data.getData().getCredit_lv();
                    if (sex.equals("2")){
                        tvBuyerSex.setText("女");
                    }else {
                        tvBuyerSex.setText("男");
                    }
                    if (entities.getArchives() != null && entities.getArchives().size() >0){
                        setGridData(data.getData().getArchives());
                    }else {
                        setGridData(MyApplication.instance.commonInfo.getData().getArchives());
                    }
                    tvBuyerAccount.setText(account);
                    tvBuyerAge.setText(age);
                    tvBuyerCredit.setCompoundDrawablesWithIntrinsicBounds(TaobaoGradeSelectDialog.getIcon(Integer.parseInt(creditNum)-1),0,R.mipmap.arrow_right,0);
                    tvBuyerCredit.setText("");
                    tagStr = entities.getTag_id();
                    listData = SelectGridDialog.formatData(tagStr);
                    tvBuyerTag.setText(getTags());
                }
            }

            @Override
            public void onError(ErrorInfo e) {
                super.onError(e);
                ToastUtils.showToast(e.getError());
            }
        }, this) {
            @Override
            protected void init() {
                setShowProgress(true);
                setBaseUrl(Tools.getDomain("personal"));
            }

            @Override
            protected Observable<AccountDetailResult> getApiService(HttpService methods) {
                HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
                build.addParam("type",index+"");
                return methods.getAccountDetail(build.getParms());
            }
        };
        manager.doHttpDeal(api,this);
    }

    /**
     * Rebuilds gridData as a new list of new Archives objects made from each entry, so URLs
     * written later go to those objects and not into the list passed in. A null argument leaves
     * gridData empty.
     */
    private void setGridData(ArrayList<AccountDetailResult.AccountInfo.Archives> archives){
        gridData = new ArrayList<>();
        gridData.clear();
        if (null != archives){
            for (AccountDetailResult.AccountInfo.Archives data: archives){
                gridData.add(new AccountDetailResult.AccountInfo.Archives(data));
            }
        }
    }

    /**
     * Fetches the shared configuration; a reply with data that is not empty replaces
     * MyApplication's commonInfo and is also saved under "commonInfo".
     */
    private void getCommonInfo() {
        HttpManager manager = HttpManager.getInstance();
        SimpleApi<CommonInfo> api = new SimpleApi<CommonInfo>(new HttpOnNextListener<CommonInfo>() {
            @Override
            public void onNext(CommonInfo data) {
                if (data.getData() != null && !data.isEmpty()){
                    MyApplication.instance.commonInfo = data;
                    Tools.saveSP("commonInfo", data);
                }else {
                    // A null or empty reply is handled through onError with code -2001, so both
                    // failure paths only log.
                    onError(new ErrorInfo("",-2001));
                }
            }

            @Override
            public void onError(ErrorInfo e) {
                super.onError(e);
                DebugUtility.showLog("获取配置信息失败");
            }
        }, this) {
            @Override
            protected void init() {
                setShowProgress(true);
                setBaseUrl(Tools.getDomain("open"));
            }

            @Override
            protected Observable<CommonInfo> getApiService(HttpService methods) {
                HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
                return methods.getCommonInfo(build.getParms());
            }
        };
        manager.doHttpDeal(api,this);
    }

    /**
     * Starts the screen in add mode, since no entity is passed, with the fade animations.
     */
    public static void launch(Activity context,int index) {
        Intent it = new Intent(context, AddBuyerAccountActivity.class);
        it.putExtra("index",index);
        context.startActivity(it);
        context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Passing an entity opens the screen for that account; it must be Serializable-compatible for
     * the intent extra.
     */
    public static void launch(Activity context,int index, AccountDetailResult.AccountInfo entity) {
        Intent it = new Intent(context, AddBuyerAccountActivity.class);
        it.putExtra("index",index);
        it.putExtra("entity",entity);
        context.startActivity(it);
        context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Adds an "isAdvance" string extra next to index and entity.
     */
    public static void launch(Activity context, int index, AccountDetailResult.AccountInfo entity,String isAdvance) {
        Intent it = new Intent(context, AddBuyerAccountActivity.class);
        it.putExtra("index",index);
        it.putExtra("entity",entity);
        it.putExtra("isAdvance",isAdvance);
        context.startActivity(it);
        context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @OnClick({R.id.ll_buyer_account, R.id.ll_buyer_sex, R.id.ll_buyer_age, R.id.ll_buyer_credit, R.id.ll_buyer_tags,
            R.id.iv_buyer_image,R.id.iv_top_common_return,R.id.tv_buyer_commit,
            R.id.tv_account_upgrade,R.id.tv_top})
    public void onClick(View v){
        // Shared click handler for the ten bound views; each case is chosen by the view id.
        switch (v.getId()){
            case R.id.iv_buyer_image://截图
                break;
            case R.id.iv_top_common_return://返回
                // Status 3 leaves at once; for add (0) and resubmit (1) the user must confirm with
                // the second button, which reports whichButton 1.
                if (status == 3){
                    finish();
                }else {
                    CommonDialog.showSheet(this, new CommonDialog.OnActionSheetSelected() {
                        @Override
                        public void onClick(final int whichButton) {
                            if(whichButton == 1){
                                finish();
                            }
                        }
                    },null,"",title,getString(R.string.cancel),getString(R.string.sure));
                }
                break;
            case R.id.tv_buyer_commit://重新提交/提交
                upData();
                break;
            case R.id.ll_buyer_account://账号
                // Field edits are blocked when the commit button is hidden, when it shows the
                // "去认证" label, or when the entity has status "3" with is_authentication "1" or
                // "4"; the same three checks guard every editable row and the grid.
                if (tvBuyerCommit.getVisibility() == View.GONE){
                    return;
                }
                if (tvBuyerCommit.getVisibility() == View.VISIBLE && tvBuyerCommit.getText().equals("去认证")){
                    return;
                }
                if (entities != null){
                    if (entities.getStatus().equals("3") && (entities.getIs_authentication().equals("1") || entities.getIs_authentication().equals("4"))){
                        return;
                    }
                }
                // Opens the text-entry screen with the current account; its reply comes back in
                // onActivityResult with request and result code 100.
                AddContentResultActivity.launch(this,"请输入"+pageType+"会员名",pageType+"账号",account,100,100, 9);
                break;
            case R.id.ll_buyer_sex://性别
                if (tvBuyerCommit.getVisibility() == View.GONE){
                    return;
                }
                if (tvBuyerCommit.getVisibility() == View.VISIBLE && tvBuyerCommit.getText().equals("去认证")){
                    return;
                }
                if (entities != null){
                    if (entities.getStatus().equals("3") && (entities.getIs_authentication().equals("1") || entities.getIs_authentication().equals("4"))){
                        return;
                    }
                }
                // The local named sex hides the field, so the callback writes through
                // AddBuyerAccountActivity.this.sex.
                SelectListDialog sex = new SelectListDialog();
                sex.showSheet(this, new SelectListDialog.OnActionSheetSelected() {
                    @Override
                    public void onClick(final int index) {
                        if (index == 0){
                            AddBuyerAccountActivity.this.sex = "1";
                            tvBuyerSex.setText("男");
                        }else {
                            AddBuyerAccountActivity.this.sex = "2";
                            tvBuyerSex.setText("女");
                        }
                    }
                }, null, new String[]{"男","女"});
                break;
            case R.id.ll_buyer_age://年龄
                if (tvBuyerCommit.getVisibility() == View.GONE){
                    return;
                }
                if (tvBuyerCommit.getVisibility() == View.VISIBLE && tvBuyerCommit.getText().equals("去认证")){
                    return;
                }
                if (entities != null){
                    if (entities.getStatus().equals("3") && (entities.getIs_authentication().equals("1") || entities.getIs_authentication().equals("4"))){
                        return;
                    }
                }
                // The age picker gets the range from getAgeSection(10, 99) and starts at the text
                // currently shown.
                SelectAgeDialog dialog = new SelectAgeDialog();
                dialog.showSheet(this, new SelectAgeDialog.OnActionSheetSelected() {
                    @Override
                    public void getCurrAge(String age) {
                        AddBuyerAccountActivity.this.age = age;
                        tvBuyerAge.setText(AddBuyerAccountActivity.this.age);
                    }
                }, null, Tools.getAgeSection(10, 99),tvBuyerAge.getText().toString());
                break;
            case R.id.ll_buyer_credit://信用等级
                if (tvBuyerCommit.getVisibility() == View.GONE){
                    return;
                }
                if (tvBuyerCommit.getVisibility() == View.VISIBLE && tvBuyerCommit.getText().equals("去认证")){
                    return;
                }
                if (entities != null){
                    if (entities.getStatus().equals("3") && (entities.getIs_authentication().equals("1") || entities.getIs_authentication().equals("4"))){
                        return;
                    }
                }
                TaobaoGradeSelectDialog taoBao = new TaobaoGradeSelectDialog();
                // The dialog opens at creditNum minus 1; its callback stores the reported index as
                // creditNum and shows the icon resource it returns.
                taoBao.showSheet(AddBuyerAccountActivity.this, Integer.parseInt(creditNum)-1, new TaobaoGradeSelectDialog.OnActionSheetSelected() {
                    @Override
                    public void onClick(int index, int res) {
                        creditNum = (index)+"";
                        tvBuyerCredit.setCompoundDrawablesWithIntrinsicBounds(res,0,R.mipmap.arrow_right,0);
                        tvBuyerCredit.setText("");
                    }
                }, null);
                break;
            case R.id.tv_account_upgrade:
                // This case has no edit check; the chosen level replaces creditNum and is sent
                // only when an entity exists, since the request needs its id.
                TaobaoAccountUpgradeDialog upgrade = new TaobaoAccountUpgradeDialog();
                upgrade.showSheet(AddBuyerAccountActivity.this, Integer.parseInt(creditNum)-1, new TaobaoAccountUpgradeDialog.OnActionSheetSelected() {
                    @Override
                    public void onClick(int index, int res) {
                        creditNum = (index)+"";
                        if (entities != null){
                            accountUpgrade(creditNum);
                        }
                    }
                }, null);
                break;
            case R.id.ll_buyer_tags://标签
                if (tvBuyerCommit.getVisibility() == View.GONE){
                    return;
                }
                if (tvBuyerCommit.getVisibility() == View.VISIBLE && tvBuyerCommit.getText().equals("去认证")){
                    return;
                }
                if (entities != null){
                    if (entities.getStatus().equals("3") && (entities.getIs_authentication().equals("1") || entities.getIs_authentication().equals("4"))){
                        return;
                    }
                }
                SelectGridDialog tag = new SelectGridDialog();
                tag.showSheet(AddBuyerAccountActivity.this, new SelectGridDialog.OnActionSheetSelected() {
                    @Override
                    public void onClick(List<CommonInfo.DataResult.TagListResult> data) {
                        // The dialog receives listData itself, so getTags reads the selections
                        // from it; with nothing selected the label keeps its old text and tagStr
                        // becomes empty.
                        String str = getTags();
                        if (!Tools.isEmpty(str)){
                            tvBuyerTag.setText(str);
                        }else {
                            ToastUtils.showToast("您没有选择任何标签");
                        }
                    }
                },null,listData);
                break;
    case R.id.tv_top://截图示例
        // Opens a web page titled as a screenshot example at the "bond_link" value from user
        // preferences, or "" when none is stored.
        WebViewActivity.create(AddBuyerAccountActivity.this,"截图示例",MyApplication.user.getString("bond_link", ""));
        break;
    }
}

    //账号升级
    private void accountUpgrade(final String credit_lv){
        // Sends the account id and the chosen credit level. On success the upgrade button is
        // disabled and greyed and the pending-review line is shown, the same state onCreate sets
        // for upgrade status "1".
        HttpManager manager = HttpManager.getInstance();
        SimpleApi<Result> api = new SimpleApi<Result>(new HttpOnNextListener<Result>() {
            @Override
            public void onNext(Result result) {
                ToastUtils.showToast("已提交申请\n请耐心等待审核");
                tv_account_upgrade.setEnabled(false);
                tv_account_upgrade.setBackgroundResource(R.drawable.account_upgrade_gray);
                tv_upgrade_reason.setVisibility(View.VISIBLE);
                tv_upgrade_reason.setText(Html.fromHtml("申请状态: <font color='#CC4B52'>待审核</font>"));
                // Marks the user info as changed under "add_account".
                MyApplication.instance.userInfo.setChanged("add_account");

            }

            @Override
            public void onError(ErrorInfo e) {
                super.onError(e);
                ToastUtils.showToast(e.getError());
            }
        }, this) {
            @Override
            protected void init() {
                setShowProgress(true);
                setBaseUrl(Tools.getDomain("personal"));
            }

            @Override
            protected Observable<Result> getApiService(HttpService methods) {
                HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
                build.addParam("account_id",entities.getId());
                build.addParam("credit_lv",credit_lv);
                return methods.updateAccount(build.getParms());
            }
        };
        manager.doHttpDeal(api,this);
    }


    /**
     * 基本判断
     */
    private void upData(){
        // Checks run in a fixed order and only the first failing one shows a toast: account, sex,
        // age, credit, then tags.
        if (Tools.isEmpty(account)){
            ToastUtils.showToast("请填写淘宝账号");
        }else if (sex.equals("-1")){
            ToastUtils.showToast("请选择性别");
        }else if (Tools.isEmpty(age)){
            ToastUtils.showToast("请填写年龄");
        }else if (creditNum.equals("-1")){
            ToastUtils.showToast("请选择淘宝账号信誉等级");
        }else if (Tools.isEmpty(tagStr)){
            ToastUtils.showToast("请选择购物标签");
        }else {
            //如果是本地信息，则先判断是否上传截图
            if (status == 0){
                if (!isAddPhoto){
                    ToastUtils.showToast("请上传截图");
                    return;
                    //判断截图数量
                }else if (addNum() < MyApplication.instance.commonInfo.getData().getArchives_number()) {
                    ToastUtils.showToast("请上传至少上传"+MyApplication.instance.commonInfo.getData().getArchives_number() +"张截图");
                    return;
                }
            }
            // isFastClick returning true drops the submission, so a quick second tap does not send
            // a second request.
            if (!Tools.isFastClick()){
                saveData();
            }
        }
    }


    /**
     * Counts slots in gridData whose url is not empty; returns 0 for a null or empty list.
     */
    private int addNum(){
        int addNum = 0;
        if (gridData !=null && gridData.size() !=0){
            for (AccountDetailResult.AccountInfo.Archives data :gridData){
                if (!Tools.isEmpty(data.getUrl())){
                    addNum++;
                }
            }
            DebugUtility.showLog(""+addNum);
        }
        return addNum;
    }

    //上传图片
    private void upload(final File photoFile){
        // Uploads the chosen file; the reply's uri and uri_big are stored in the slot at
        // currentType, so that position must still match the tapped slot.
        HttpManager manager = HttpManager.getInstance();
        UploadApi<UploadImageResult> api = new UploadApi<UploadImageResult>(new HttpOnNextListener<UploadImageResult>() {

            @Override
            public void onNext(UploadImageResult resultImageInfo) {
                gridData.get(currentType).setUrl(resultImageInfo.getData().getUri());
                gridData.get(currentType).setUrl_big(resultImageInfo.getData().getUri_big());
                imageAdapter.notifyDataSetChanged();
                // Setting isAddPhoto lets upData move on to the slot count for new accounts.
                isAddPhoto = true;
            }

            @Override
            public void onError(ErrorInfo e) {
                //上传截图失败
                super.onError(e);
                ToastUtils.showToast("上传文件失败，请重新提交");
            }
        }, this);
        // The file is sent with an otherwise empty parameter map.
        api.setFile(HttpPrarmsUtils.create().getParms(), photoFile);
        manager.doHttpDeal(api,this);
    }

    //提交到服务器
    private void saveData(){
        // Posts the form. On success it marks user info changed and posts FINISH on handler after
        // 1000 ms.
        HttpManager manager = HttpManager.getInstance();
        SimpleApi<Result> api = new SimpleApi<Result>(new HttpOnNextListener<Result>() {
            @Override
            public void onNext(Result result) {
                ToastUtils.showToast("提交成功");
                MyApplication.instance.userInfo.setChanged("add_account");
                handler.sendEmptyMessageDelayed(FINISH,1000);
            }

            @Override
            public void onError(ErrorInfo e) {
                super.onError(e);
                ToastUtils.showToast(e.getError());
            }
        }, this) {
            @Override
            protected void init() {
                setShowProgress(true);
                setBaseUrl(Tools.getDomain("personal"));
            }

            @Override
            protected Observable<Result> getApiService(HttpService methods) {
                HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
                // Only a resubmit (status 1 with an entity) sends the entity id; add mode sends an
                // empty id.
                if (status == 1 && entities != null){
                    build.addParam("id",entities.getId()+"");
                }else {
                    build.addParam("id","");
                }
                build.addParam("account",account);
                build.addParam("sex",sex+"");
                build.addParam("age",age+"");
                build.addParam("credit_lv",creditNum+"");
                build.addParam("tag_id",tagStr);
                // The type sent is index plus one, so index 0 sends "1" and index 1 sends "2".
                build.addParam("type",(index+1)+"");
                //截图
                HashMap<String, String> params = build.getParms();
                // The whole slot list, including slots without a URL, is serialized with Gson into
                // the "archives" parameter.
                String param = new Gson().toJson(gridData);
                params.put("archives",param);
                return methods.addAccount(params);
            }
        };
        manager.doHttpDeal(api,this);
    }


    /**
     * Joins the names and ids of the selected entries with commas and trims the last comma:
     * selected ids 2 and 5 named A and B give "A,B" and set tagStr to "2,5". With nothing selected
     * both results are "".
     */
    private String getTags(){
        String tags = "";
        String tagId = "";
        for (int i =0,n = listData.size(); i<n; i++){
            if (listData.get(i).isSelect()){
                tags += listData.get(i).getTag_name() + ",";
                tagId += listData.get(i).getId() + ",";
            }
        }
        if (!Tools.isEmpty(tags)){
            tags = tags.substring(0,tags.length()-1);
        }
        if (!Tools.isEmpty(tagId)){
            tagId = tagId.substring(0,tagId.length()-1);
        }
        // This side effect is what puts dialog selections into tagStr, which upData checks and
        // saveData sends.
        tagStr = tagId;
        return tags;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The account text screen answers with result code 100 and the new name under "result"; a
        // null intent keeps the old account.
        if (requestCode == 100 && resultCode == 100){
            if (data == null){
                return;
            }
            account = data.getStringExtra("result");
            tvBuyerAccount.setText(account);
        }else if(requestCode ==100 && resultCode == 101){

        }else if (requestCode > 100) {
            manager.onActivityResult(this, requestCode, resultCode, data);
        }
    }

/**
 * 图片选择
 */
private void initPictureDialog() {
    // The first option uses the camera and the second the album; both pass false and 2 to the
    // manager.
    new SelectListDialog().showSheet(this, new SelectListDialog.OnActionSheetSelected() {
        @Override
        public void onClick(final int index) {
            if (index == 0){
                manager.getPhotoFromCamera(false,2);
            }else {
                manager.getPhotoFromAlbum(false,2);
            }
        }
    }, null, new String[]{"拍照", "从手机相册选择"});
}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (tvBuyerCommit.getVisibility() == View.GONE){
            return;
        }
        if (tvBuyerCommit.getVisibility() == View.VISIBLE && tvBuyerCommit.getText().equals("去认证")){
            return;
        }
        if (entities != null){
            if (entities.getStatus().equals("3") && (entities.getIs_authentication().equals("1") || entities.getIs_authentication().equals("4"))){
                // When the entity has as many archives as the config, only the last two slots can
                // be tapped: with 5, positions 0 to 2 return. Otherwise positions below the
                // entity's archive count return.
                if (entities.getArchives().size() == MyApplication.instance.commonInfo.getData().getArchives().size()){
                    if (position < entities.getArchives().size()-2){
                        return;
                    }
                }else {
                    if (position < entities.getArchives().size()){
                        return;
                    }
                }
            }
        }
        currentType = position;
        initPictureDialog();
    }

    /**
     * Grid adapter over the slot list; it holds the list it was given rather than a copy.
     */
    private class AddBuyerPhotoGridAdapter extends BaseAdapter {
        private final ArrayList<AccountDetailResult.AccountInfo.Archives> data;

        public AddBuyerPhotoGridAdapter(Context context, ArrayList<AccountDetailResult.AccountInfo.Archives> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            // A null list gives an empty grid instead of throwing.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView through the ViewHolder stored in its tag. Because views are recycled,
         * both branches set the visibility of the image and the placeholder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.activity_task_detail_griditem, null);
                holder.ll_screenshot = (LinearLayout) convertView.findViewById(R.id.ll_screenshot);
                holder.iv_screenshot = (ImageView) convertView.findViewById(R.id.iv_screenshot);
                holder.tv_screenshot = (TextView) convertView.findViewById(R.id.tv_screenshot);
                holder.iv_screenshot_img = (ImageView)convertView.findViewById(R.id.iv_screenshot_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_screenshot.setText(data.get(position).getArchives_name());
            // A slot with a URL shows the image loaded with Glide and hides the placeholder; a
            // slot without one shows only the placeholder.
            if (!Tools.isEmpty(data.get(position).getUrl())){
                holder.iv_screenshot_img.setVisibility(View.VISIBLE);
                GlideUtils.LoadImage(data.get(position).getUrl(),holder.iv_screenshot_img);
                holder.iv_screenshot.setVisibility(View.GONE);
            }else {
                holder.iv_screenshot_img.setVisibility(View.GONE);
                holder.iv_screenshot.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
        class ViewHolder {
            private ImageView iv_screenshot;
            private TextView tv_screenshot;
            private LinearLayout ll_screenshot;
            private ImageView iv_screenshot_img;
        }
    }
}
