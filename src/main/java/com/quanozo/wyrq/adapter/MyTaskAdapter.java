/*
 * Backs a list of the user's claimed tasks, filling each row with shop name, first thumbnail,
 * title, task flow and commission, then a status label, buttons and notes chosen by a switch on
 * the task's status code. Rows reuse inflated views through a ViewHolder stored as the view's tag.
 * Click listeners capture the row position and read the list only when tapped; they open
 * FlowTaskDetailActivity or, for giving up, show a reason sheet built from MyApplication's common
 * info. The chosen reason goes to renounce_task, which posts the request through HttpManager,
 * shows a toast with the outcome and flags the user info with "change_task".
 */
package com.quanozo.wyrq.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.bean.api.ErrorInfo;
import com.quanozo.wyrq.bean.api.SimpleApi;
import com.quanozo.wyrq.bean.model.Result;
import com.quanozo.wyrq.bean.result.MyTaskListResult;
import com.quanozo.wyrq.config.ActivityPageManager;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.dialog.GiveUpTaskDialog;
import com.quanozo.wyrq.http.HttpManager;
import com.quanozo.wyrq.http.HttpPrarmsUtils;
import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.quanozo.wyrq.tools.GlideUtils;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.ui.activity.FlowTaskDetailActivity;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;

import rx.Observable;

public class MyTaskAdapter extends BaseAdapter {

    /**
     * Kept by reference, not copied; a null list is allowed and simply yields zero rows.
     */
    private ArrayList<MyTaskListResult.TaskInfo> data;
    private LayoutInflater inflate;
    private Context         context;
    /**
     * Same object as context, cast once so renounce_task can hand it to SimpleApi together with
     * the request.
     */
    private RxAppCompatActivity rx;

    /**
     * The Activity must really be an RxAppCompatActivity, or the cast here throws
     * ClassCastException when the adapter is built.
     */
    public MyTaskAdapter(Activity context, ArrayList<MyTaskListResult.TaskInfo> data) {
        this.context = context;
        this.rx = (RxAppCompatActivity)context;
        inflate = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        // Guards against a null list so the ListView can be attached before any data arrives.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the task; code that needs the task reads
        // getData().get(i).
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public ArrayList<MyTaskListResult.TaskInfo> getData() {
        return data;
    }

    /**
     * Only swaps the reference; the caller still has to call notifyDataSetChanged for the rows to
     * redraw.
     */
    public void setData(ArrayList<MyTaskListResult.TaskInfo> data) {
        this.data = data;
    }

    /**
     * Binds the common fields first, then hides tv_task_describe and lets the status switch decide
     * which label, buttons, note and click handlers the row gets.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A fresh row is inflated and its child views are looked up once; recycled rows get their
        // holder back from the tag, which skips the findViewById calls.
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the item layout's root layout params are not applied
            // from the ListView.
            view = inflate.inflate(R.layout.activity_task_list_item, null);
            viewHolder.tv_task_name = view.findViewById(R.id.tv_task_name);
            viewHolder.tv_task_type = view.findViewById(R.id.tv_task_type);
            viewHolder.iv_task_img = view.findViewById(R.id.iv_task_img);
            viewHolder.tv_task_title = view.findViewById(R.id.tv_task_title);
            viewHolder.tv_task_content = view.findViewById(R.id.tv_task_content);
            viewHolder.tv_task_money = view.findViewById(R.id.tv_task_money);
            viewHolder.ll_task_status = view.findViewById(R.id.ll_task_status);
            viewHolder.iv_task_left_img = view.findViewById(R.id.iv_task_left_img);
            viewHolder.tv_task_left = view.findViewById(R.id.tv_task_left);
            viewHolder.iv_task_right_img = view.findViewById(R.id.iv_task_right_img);
            viewHolder.tv_task_right = view.findViewById(R.id.tv_task_right);
            viewHolder.tv_task_describe = view.findViewById(R.id.tv_task_describe);
            viewHolder.tv_task_advance_money = view.findViewById(R.id.tv_task_advance_money);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Shop name and goods title both pass through Tools formatting helpers before display.
        viewHolder.tv_task_name.setText(Tools.fomatShopName(data.get(position).getShop_name()));
        // Shows the first thumbnail when the list is non-null and non-empty; a null list and an
        // empty list both fall back to the same placeholder image.
        if (data.get(position).getThumb() != null) {
            if (data.get(position).getThumb().size() > 0) {
                GlideUtils.LoadImage(Tools.getTextData(data.get(position).getThumb().get(0)), viewHolder.iv_task_img);
            } else {
                viewHolder.iv_task_img.setImageResource(R.mipmap.no_network_min_img);
            }
        } else {
            viewHolder.iv_task_img.setImageResource(R.mipmap.no_network_min_img);
        }

        // The task flow is shown raw after a fixed prefix, with no null handling in this adapter.
        viewHolder.tv_task_content.setText("任务要求:" + data.get(position).getTask_flow());

        viewHolder.tv_task_title.setText(Tools.fomatGoodsName(data.get(position).getTitle()));
        // Three paths share one price formula. A bounty whose text is empty, or that parses to 0
        // or less, takes the plain branch; for example bounty "0" gives 0 <= 0 and shows only the
        // price, while bounty "" never reaches parseFloat.
        if(data.get(position).getBounty() != null) {
            if (!Tools.getTextData(data.get(position).getBounty()).equals("") && !(Float.parseFloat(data.get(position).getBounty()) <= 0)) {
                // An empty price shows "0.00"; otherwise the price is formatted, parsed to a
                // float, turned back into a string and formatted again before display.
                String price = Tools.getTextData(data.get(position).getPrice()).equals("") ? "0.00" : Tools.getFormatMoney(Tools.getTextData(Float.parseFloat(Tools.getFormatMoney(data.get(position).getPrice())) + ""));
                String bounty = Tools.getFormatMoney(data.get(position).getBounty() + "");
                // The bonus is appended in brackets after the total, so the bounty is shown as
                // part of the commission, not added to it here.
                viewHolder.tv_task_money.setText("佣金: " + price +context.getResources().getString(R.string.unit) + "(含加赏" + bounty + ")");
            } else {
                String price = Tools.getTextData(data.get(position).getPrice()).equals("") ? "0.00" : Tools.getFormatMoney(Tools.getTextData(Float.parseFloat(Tools.getFormatMoney(data.get(position).getPrice())) + ""));
                viewHolder.tv_task_money.setText("佣金: " + price + context.getResources().getString(R.string.unit));
            }
        }  else {
            String price = Tools.getTextData(data.get(position).getPrice()).equals("") ? "0.00" : Tools.getFormatMoney(Tools.getTextData(Float.parseFloat(Tools.getFormatMoney(data.get(position).getPrice())) + ""));
            viewHolder.tv_task_money.setText("佣金: " + price + context.getResources().getString(R.string.unit));
        }
        int status = data.get(position).getStatus();
        // Reset before the switch because rows are recycled; statuses that never touch the note,
        // such as 7 and 9, keep it hidden.
        viewHolder.tv_task_describe.setVisibility(View.GONE);
        //状态 1=领取成功，2=已提交，3=系统审核中，4=完成，5=审核失败，6=已放弃，7=过期，9=关闭

        switch (status) {
            // In progress: both action buttons are shown, give up on the left and continue on the
            // right.
            case 1:
                //进行中
                viewHolder.ll_task_status.setVisibility(View.VISIBLE);
                viewHolder.tv_task_describe.setVisibility(View.GONE);
                viewHolder.tv_task_type.setText("进行中");
                viewHolder.iv_task_left_img.setImageResource(R.mipmap.give_up_task);
                viewHolder.tv_task_left.setText(context.getResources().getString(R.string.give_up_task));
                viewHolder.iv_task_right_img.setImageResource(R.mipmap.continue_task);
                viewHolder.tv_task_right.setText(context.getResources().getString(R.string.continue_task));
                viewHolder.tv_task_left.setVisibility(View.VISIBLE);
                viewHolder.iv_task_left_img.setVisibility(View.VISIBLE);
                viewHolder.tv_task_right.setVisibility(View.VISIBLE);
                viewHolder.iv_task_right_img.setVisibility(View.VISIBLE);
                // Does nothing when common info is empty or has no give-up reasons, so the sheet
                // is never opened with an empty list.
                viewHolder.tv_task_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!MyApplication.instance.commonInfo.isEmpty() && MyApplication.instance.commonInfo.getData().getGive_up_reason() != null
                                && MyApplication.instance.commonInfo.getData().getGive_up_reason().size() != 0) {
                            GiveUpTaskDialog.showSheet(context, new GiveUpTaskDialog.OnActionSheetSelected() {
                                @Override
                                public void onClick(int position1) {
                                    // position1 is the index the user picked in the sheet and
                                    // indexes the same reason list that was passed to showSheet.
                                    renounce_task(data.get(position), MyApplication.instance.commonInfo.getData().getGive_up_reason().get(position1));
                                }
                            }, null, MyApplication.instance.commonInfo.getData().getGive_up_reason());
                        }
                    }
                });
                viewHolder.tv_task_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Launched from whatever activity ActivityPageManager reports as current,
                        // not from the adapter's own context.
                        FlowTaskDetailActivity.launch(ActivityPageManager.getInstance().currentActivity(), data.get(position).getTid()+"", data.get(position).getId()+"");
                    }
                });
                // Tapping anywhere on the row opens the same detail screen as the right-hand
                // button.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FlowTaskDetailActivity.launch(ActivityPageManager.getInstance().currentActivity(), data.get(position).getTid()+"", data.get(position).getId()+"");
                    }
                });
                break;
            // Submitted: only the right button remains, relabelled to modify the submission; the
            // left pair is hidden.
            case 2:
                //已提交
                viewHolder.ll_task_status.setVisibility(View.VISIBLE);
                viewHolder.tv_task_describe.setVisibility(View.GONE);
                viewHolder.tv_task_type.setText("待审核");
                viewHolder.iv_task_left_img.setVisibility(View.GONE);
                viewHolder.tv_task_left.setVisibility(View.GONE);
                viewHolder.iv_task_right_img.setImageResource(R.mipmap.modify_submit);
                viewHolder.tv_task_right.setText(context.getResources().getString(R.string.modify_submit));
                viewHolder.tv_task_right.setVisibility(View.VISIBLE);
                viewHolder.iv_task_right_img.setVisibility(View.VISIBLE);
                viewHolder.tv_task_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FlowTaskDetailActivity.launch(ActivityPageManager.getInstance().currentActivity(), data.get(position).getTid()+"", data.get(position).getId()+"");
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FlowTaskDetailActivity.launch(ActivityPageManager.getInstance().currentActivity(), data.get(position).getTid()+"", data.get(position).getId()+"");
                    }
                });
                break;
            // Under system review: the whole action panel is hidden and only the row tap opens
            // details.
            case 3:
                //系统审核中
                viewHolder.ll_task_status.setVisibility(View.GONE);
                viewHolder.tv_task_describe.setVisibility(View.GONE);
                viewHolder.tv_task_type.setText("审核中");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FlowTaskDetailActivity.launch(ActivityPageManager.getInstance().currentActivity(), data.get(position).getTid()+"", data.get(position).getId()+"");
                    }
                });
                break;
            // Completed: when apply_status is 2, the platform remark is shown if present and the
            // label notes platform involvement; otherwise the note stays hidden from the reset
            // above.
            case 4:
                //完成
                viewHolder.ll_task_status.setVisibility(View.GONE);
                //平台拒绝介入，显示平台备注
                if (data.get(position).getApply_status() == 2 ) {

                    if(Tools.isEmpty(data.get(position).getApply_remarks())){
                        viewHolder.tv_task_describe.setVisibility(View.GONE);
                    }else{
                        viewHolder.tv_task_describe.setVisibility(View.VISIBLE);
                        viewHolder.tv_task_describe.setText("平台：" + data.get(position).getApply_remarks());
                    }

                    viewHolder.tv_task_type.setText("已完成(平台介入)");
                } else {
                    viewHolder.tv_task_type.setText("已完成");
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FlowTaskDetailActivity.launch(ActivityPageManager.getInstance().currentActivity(), data.get(position).getTid()+"", data.get(position).getId()+"");
                    }
                });
                break;
            // Review failed: the buttons are hidden first, and only the last branch below shows
            // them again.
            case 5:
                //审核失败
                viewHolder.ll_task_status.setVisibility(View.VISIBLE);
                viewHolder.tv_task_left.setVisibility(View.GONE);
                viewHolder.iv_task_left_img.setVisibility(View.GONE);
                viewHolder.iv_task_right_img.setVisibility(View.GONE);
                viewHolder.tv_task_right.setVisibility(View.GONE);

                // apply_status 3 shows the platform's remarks with no actions, only the row tap.
                if (data.get(position).getApply_status() == 3) {
                    //平台通过介入
                    if(Tools.getTextData(data.get(position).getApply_remarks()).equals("")){
                        viewHolder.tv_task_describe.setVisibility(View.GONE);
                    }else{
                        viewHolder.tv_task_describe.setVisibility(View.VISIBLE);
                        viewHolder.tv_task_describe.setText("平台：" + data.get(position).getApply_remarks());
                    }
                    viewHolder.tv_task_type.setText("未通过(平台介入)");
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FlowTaskDetailActivity.launch(ActivityPageManager.getInstance().currentActivity(), data.get(position).getTid()+"", data.get(position).getId()+"");
                        }
                    });
                } else if (data.get(position).getApply_status() == 1) {
                    //申请中
                    viewHolder.tv_task_type.setText("介入中(平台介入)");
                    // apply_status 1 shows the user's application reason instead of a remark.
                    if (Tools.isEmpty(data.get(position).getApply_reason())) {
                        viewHolder.tv_task_describe.setVisibility(View.GONE);
                    } else {
                        viewHolder.tv_task_describe.setVisibility(View.VISIBLE);
                        viewHolder.tv_task_describe.setText("申请理由：" + data.get(position).getApply_reason());
                    }

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FlowTaskDetailActivity.launch(ActivityPageManager.getInstance().currentActivity(), data.get(position).getTid()+"", data.get(position).getId()+"");
                        }
                    });
                } else {
                    // Any other apply_status restores both buttons and reuses the give-up and
                    // continue behaviour from status 1, with the merchant's remarks as the note.
                    viewHolder.tv_task_left.setVisibility(View.VISIBLE);
                    viewHolder.iv_task_left_img.setVisibility(View.VISIBLE);
                    viewHolder.iv_task_right_img.setVisibility(View.VISIBLE);
                    viewHolder.tv_task_right.setVisibility(View.VISIBLE);
                    viewHolder.tv_task_type.setText("审核未通过");
                    if (Tools.isEmpty(data.get(position).getRemarks())) {
                        viewHolder.tv_task_describe.setVisibility(View.GONE);
                    } else {
                        viewHolder.tv_task_describe.setVisibility(View.VISIBLE);
                        viewHolder.tv_task_describe.setText("商家：" + data.get(position).getRemarks());
                    }
                    viewHolder.iv_task_left_img.setImageResource(R.mipmap.give_up_task);
                    viewHolder.tv_task_left.setText(context.getResources().getString(R.string.give_up_task));
                    viewHolder.iv_task_right_img.setImageResource(R.mipmap.continue_task);
                    viewHolder.tv_task_right.setText(context.getResources().getString(R.string.continue_task));
                    viewHolder.tv_task_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(!MyApplication.instance.commonInfo.isEmpty() && MyApplication.instance.commonInfo.getData().getGive_up_reason() != null
                                    && MyApplication.instance.commonInfo.getData().getGive_up_reason().size() != 0) {
                                GiveUpTaskDialog.showSheet(context, new GiveUpTaskDialog.OnActionSheetSelected() {
                                    @Override
                                    public void onClick(int position1) {
                                        renounce_task(data.get(position), MyApplication.instance.commonInfo.getData().getGive_up_reason().get(position1));
                                    }
                                }, null, MyApplication.instance.commonInfo.getData().getGive_up_reason());
                            }
                        }
                    });
                    viewHolder.tv_task_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FlowTaskDetailActivity.launch(ActivityPageManager.getInstance().currentActivity(), data.get(position).getTid()+"", data.get(position).getId()+"");
                        }
                    });
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FlowTaskDetailActivity.launch(ActivityPageManager.getInstance().currentActivity(), data.get(position).getTid()+"", data.get(position).getId()+"");
                        }
                    });
                }
                break;
            // Given up: no actions; the note shows the stored give-up reason when it is not empty.
            case 6:
                //已放弃
                viewHolder.ll_task_status.setVisibility(View.GONE);
                viewHolder.tv_task_type.setText("已放弃");
                if(Tools.getTextData(data.get(position).getReason()).equals("")){
                    viewHolder.tv_task_describe.setVisibility(View.GONE);
                }else{
                    viewHolder.tv_task_describe.setVisibility(View.VISIBLE);
                    viewHolder.tv_task_describe.setText("放弃理由：" + data.get(position).getReason());
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FlowTaskDetailActivity.launch(ActivityPageManager.getInstance().currentActivity(), data.get(position).getTid()+"", data.get(position).getId()+"");
                    }
                });
                break;
            // Expired: no action panel and no note, only the detail tap.
            case 7:
                //已过期
                viewHolder.ll_task_status.setVisibility(View.GONE);
                viewHolder.tv_task_type.setText("已过期");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FlowTaskDetailActivity.launch(ActivityPageManager.getInstance().currentActivity(), data.get(position).getTid()+"", data.get(position).getId()+"");
                    }
                });
                //无操作
                break;
            // Closed: same treatment as expired, with a different label.
            case 9:
                //任务关闭
                viewHolder.ll_task_status.setVisibility(View.GONE);
                viewHolder.tv_task_type.setText("任务已关闭");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FlowTaskDetailActivity.launch(ActivityPageManager.getInstance().currentActivity(), data.get(position).getTid()+"", data.get(position).getId()+"");
                    }
                });
                //无操作
                break;

            // Unknown status codes leave the label, panel and listeners as they were, and the note
            // hidden by the reset.
            default:
                break;
        }

        return view;
    }

    /**
     * 放弃任务
     * @param taskInfo
     */
    private void renounce_task(final MyTaskListResult.TaskInfo taskInfo,String reason){
        // Builds a one-off SimpleApi whose listener handles the reply and whose overrides supply
        // the base URL and request, then hands it to HttpManager to run.
        HttpManager manager = HttpManager.getInstance();

        SimpleApi<Result> simpleApi = new SimpleApi<Result>(new HttpOnNextListener<Result>() {
            @Override
            public void onNext(Result result) {
                ToastUtils.showToast("任务已放弃");
                // Sets a "change_task" flag on the shared user info after a successful give-up;
                // the adapter does not refresh its own list here.
                MyApplication.instance.userInfo.setChanged("change_task");
            }

            @Override
            public void onError(ErrorInfo e) {
                // The parent handler runs first, then the server's error text is shown as a toast.
                super.onError(e);
                ToastUtils.showToast(e.getError());
            }
        }, rx) {
            @Override
            protected void init() {
                // Runs before the request is sent: a progress dialog is enabled and the base URL
                // is switched to the "index" domain.
                setShowProgress(true);//是否显示dialog
                setBaseUrl(Tools.getDomain("index"));//切换基地址
            }

            @Override
            protected Observable<Result> getApiService(HttpService methods) {
                // Request fields: tid and utid come from the task's tid and id, p_id and s_id from
                // the task, and reason is the text picked in the sheet.
                HttpPrarmsUtils.Build parms = HttpPrarmsUtils.create();
                parms.addParam("tid", taskInfo.getTid() + "");
                parms.addParam("utid", taskInfo.getId() + "");
                parms.addParam("p_id", taskInfo.getP_id());
                parms.addParam("s_id", taskInfo.getS_id());
                parms.addParam("reason",reason);
                return methods.renounceTask(parms.getParms());
            }
        };

        // Passing context lets the manager show the progress dialog; rx was already given to
        // SimpleApi when it was built above.
        manager.doHttpDeal(simpleApi, context);
    }

    /**
     * Cached child views of one row, kept in the row's tag so recycled rows skip the findViewById
     * lookups.
     */
    static class ViewHolder {
        private TextView  tv_task_name, tv_task_type, tv_task_title, tv_task_content, tv_task_money, tv_task_left, tv_task_right,
                tv_task_describe, tv_task_advance_money;
        private ImageView iv_task_img, iv_task_left_img, iv_task_right_img;
        private LinearLayout ll_task_status;
    }
}
