/*
 * Shows a list of tasks, one row each with a thumbnail, a title, the task requirements and a
 * commission line, and lets the user claim a task from its row. Tapping a row's claim button calls
 * receiveTask, which posts a claim request only when the user is logged in. receiveListener then
 * handles the reply: on success it opens the task detail screen, and on error code 249 it offers a
 * dialog whose confirm button runs getAccountData, which then opens the add-buyer-account screen.
 * Both requests cast the context to RxAppCompatActivity and send fields of the account set through
 * the constructor or setAccount. taskId and utid are written while a claim request is built and
 * read back by receiveListener.
 */
package com.quanozo.wyrq.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.bean.api.ErrorInfo;
import com.quanozo.wyrq.bean.api.SimpleApi;
import com.quanozo.wyrq.bean.model.Result;
import com.quanozo.wyrq.bean.result.AccountDetailResult;
import com.quanozo.wyrq.bean.result.BuyerAccountResult;
import com.quanozo.wyrq.bean.result.TaskListResult;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.dialog.CommonDialog;
import com.quanozo.wyrq.http.HttpManager;
import com.quanozo.wyrq.http.HttpPrarmsUtils;
import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.quanozo.wyrq.tools.GlideUtils;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.ui.activity.AddBuyerAccountActivity;
import com.quanozo.wyrq.ui.activity.FlowTaskDetailActivity;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;

import rx.Observable;

public class TasksAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflate;
    /**
     * 任务数据集
     */
    private ArrayList<TaskListResult.Data> data;
    /**
     * Account whose fields are sent with each claim and account-detail request; it is read when a
     * request is built, so a value set later applies to the next click.
     */
    private BuyerAccountResult.Account account;
    /**
     * Written in getApiService while a claim is built and read in receiveListener.onNext to open
     * the detail page; the last request built sets it.
     */
    private String taskId;
    private String utid;

    public TasksAdapter(Context context, ArrayList<TaskListResult.Data> data, BuyerAccountResult.Account account) {
        this.context = context;
        this.data = data;
        this.account = account;
        this.inflate = LayoutInflater.from(context);
    }

    /**
     * Returns the list object the adapter itself reads, so rows change only after the caller
     * changes this list and calls notifyDataSetChanged.
     */
    public ArrayList<TaskListResult.Data> getData() {
        return data;
    }

    public void setAccount(BuyerAccountResult.Account account) {
        this.account = account;
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of failing.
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

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Rows are recycled: a new row is inflated and its views are found once, then stored as
        // the tag; a reused row gets its holder back from that tag.
        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflate.inflate(R.layout.activity_tasks_item,null);
            holder.iv_routine_item_img = (ImageView) convertView.findViewById(R.id.iv_routine_item_img);
            holder.tv_routine_item_name = (TextView) convertView.findViewById(R.id.tv_routine_item_name);
            holder.tv_routine_item_content = (TextView) convertView.findViewById(R.id.tv_routine_item_content);
            holder.tv_routine_item_money = (TextView) convertView.findViewById(R.id.tv_routine_item_money);
            holder.tv_routine_item_receive = (TextView) convertView.findViewById(R.id.tv_routine_item_receive);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();

        }
        // The first thumbnail is shown; a null or empty thumbnail list shows the placeholder
        // image. The placeholder must be set explicitly, because a recycled row would otherwise
        // keep the previous task's image.
        if(data.get(position).getThumb()!=null){
            if(data.get(position).getThumb().size()>0){
                GlideUtils.LoadImage(Tools.getTextData(data.get(position).getThumb().get(0)),holder.iv_routine_item_img);
            }else{
                holder.iv_routine_item_img.setImageResource(R.mipmap.no_network_min_img);
            }
        }else{
            holder.iv_routine_item_img.setImageResource(R.mipmap.no_network_min_img);
        }
        holder.tv_routine_item_name.setText(Tools.fomatGoodsName(Tools.getTextData(data.get(position).getTitle())));
        holder.tv_routine_item_content.setText("任务要求: "+Tools.getTextData(data.get(position).getTask_flow()));
        // The commission is price minus goods_advance, both passed through Tools.getFormatMoney
        // before parsing. For example, price 30 and goods_advance 25 give 5 before formatting, and
        // an empty price shows 0.00. The bonus suffix with the bounty is added only when bounty is
        // non-null, non-empty and above zero.
        if(data.get(position).getBounty()!=null){
            // Because of the short-circuit, an empty bounty never reaches Float.parseFloat.
            if(Tools.getTextData(data.get(position).getBounty()).equals("") || Float.parseFloat(data.get(position).getBounty())<=0){
                holder.tv_routine_item_money.setText("佣金: "+(Tools.getTextData(data.get(position).getPrice()).equals("")?"0.00":Tools.getFormatMoney(Tools.getTextData(""+(Float.parseFloat(Tools.getFormatMoney(data.get(position).getPrice()))- Float.parseFloat(Tools.getFormatMoney(data.get(position).getGoods_advance())))))) + context.getResources().getString(R.string.unit));
            }else{
                holder.tv_routine_item_money.setText("佣金: "+(Tools.getTextData(data.get(position).getPrice()).equals("")?"0.00":Tools.getFormatMoney(Tools.getTextData(""+(Float.parseFloat(Tools.getFormatMoney(data.get(position).getPrice()))- Float.parseFloat(Tools.getFormatMoney(data.get(position).getGoods_advance())))))) + context.getResources().getString(R.string.unit)+"(含加赏"+(Tools.getFormatMoney(""+data.get(position).getBounty()))+")");
            }
        }else {
            holder.tv_routine_item_money.setText("佣金: "+(Tools.getTextData(data.get(position).getPrice()).equals("")?"0.00":Tools.getFormatMoney(Tools.getTextData(""+(Float.parseFloat(Tools.getFormatMoney(data.get(position).getPrice()))- Float.parseFloat(Tools.getFormatMoney(data.get(position).getGoods_advance())))))) + context.getResources().getString(R.string.unit));
        }
        // The listener is set again on every bind so that a recycled row claims the task now at
        // this position. Clicks for which Tools.isFastClick() reports true are ignored.
        holder.tv_routine_item_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Tools.isFastClick()) {
                    receiveTask(data.get(position));
                }
            }
        });
        return convertView;
    }
    /**
     * Does nothing when the user is not logged in. Otherwise it builds a request with a progress
     * indicator against the "index" domain and hands it to HttpManager, and the reply goes to
     * receiveListener.
     */
    private void receiveTask(final TaskListResult.Data data) {
        //判断是否登录
        if (MyApplication.instance.isLogin()) {
            HttpManager manager = HttpManager.getInstance();

            SimpleApi<Result> api = new SimpleApi<Result>(receiveListener, (RxAppCompatActivity) context) {

                @Override
                protected void init() {
                    setShowProgress(true);
                    setBaseUrl(Tools.getDomain("index"));
                }

                @Override
                protected Observable<?> getApiService(HttpService methods) {
                    HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
                    // Sends the task's tid, utid, sid and p_id together with the current account's
                    // name.
                    build.addParam("tid", data.getId());
                    build.addParam("utid", data.getUtid());
                    build.addParam("sid", data.getSid());
                    build.addParam("p_id", data.getP_id());
                    build.addParam("account",account.getAccount());
                    taskId = data.getId();
                    utid = data.getUtid();
                    return methods.receiveTask(build.getParms());
                }
            };
            manager.doHttpDeal(api, context);
        }

    }

    /**
     * Shared by every claim request this adapter sends; it depends on taskId and utid set by the
     * most recent request.
     */
    HttpOnNextListener<Result> receiveListener = new HttpOnNextListener<Result>() {

        @Override
        public void onNext(Result result) {
            ToastUtils.showToast("领取成功");
            // The detail screen opens only when both ids are non-empty; otherwise the user sees
            // just the toast.
            if (!Tools.isEmpty(taskId) && !Tools.isEmpty(utid)) {
                FlowTaskDetailActivity.launch((Activity) context, taskId, utid);
            }

        }

        @Override
        public void onError(ErrorInfo e) {
            super.onError(e);
            String info = e.getError();
            int type = e.getCode();
            // Code 150 shows a toast saying another user took the task. Code 249 shows a confirm
            // sheet with the server's error text, and any other code toasts the server's error
            // text.
            if (type == 150) {
                ToastUtils.showToast("该任务已被其他人抢走");
            } else if (type == 249) {
                CommonDialog.showSheet(context, new CommonDialog.OnActionSheetSelected() {
                            @Override
                            public void onClick(int whichButton) {
                                // Only button 1, the confirm button, acts; any other choice closes
                                // the sheet without a request.
                                switch (whichButton) {
                                    case 1:
                                        //点击确定按钮
                                        getAccountData();
                                        break;
                                }
                            }
                        }, null, "",
                        e.getError(), context.getResources().getString(R.string.cancel), context.getResources().getString(R.string.sure));
            } else {
                ToastUtils.showToast(info);
            }
        }
    };
    /**
     * Requests the details of the current account by its id from the "personal" domain. When the
     * result is not empty it opens AddBuyerAccountActivity with 0 and the returned data; on error
     * it toasts the server's message.
     */
    private void getAccountData(){
        HttpManager manager = HttpManager.getInstance();
        SimpleApi<AccountDetailResult> api = new SimpleApi<AccountDetailResult>(new HttpOnNextListener<AccountDetailResult>() {
            @Override
            public void onNext(AccountDetailResult result) {
                if(!result.isEmpty()){
                    AddBuyerAccountActivity.launch((RxAppCompatActivity) context,0,result.getData());
                }
            }
            @Override
            public void onError(ErrorInfo e) {
                super.onError(e);
                ToastUtils.showToast(e.getError());
            }
        },(RxAppCompatActivity) context) {
            @Override
            protected void init() {
                setShowProgress(true);
                setBaseUrl(Tools.getDomain("personal"));
            }
            @Override
            protected Observable<AccountDetailResult> getApiService(HttpService methods) {
                HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
                build.addParam("aid",account.getId());
                return methods.getAccountDetail(build.getParms());
            }
        };
        manager.doHttpDeal(api,(RxAppCompatActivity) context);
    }

    /**
     * Holds the five views found once per inflated row, so binding avoids repeated findViewById
     * calls.
     */
    static class ViewHolder {
        private ImageView iv_routine_item_img;
        private TextView tv_routine_item_name;
        private TextView tv_routine_item_content;
        private TextView tv_routine_item_money;
        private TextView tv_routine_item_receive;
    }

}
