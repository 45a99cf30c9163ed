/*
 * Subscriber that ties one RxJava request to an optional loading dialog and to an
 * HttpOnNextListener. The dialog is built once in the constructor, shown in onStart and dismissed
 * in onCompleted or onError; cancelling it unsubscribes the request. Each onNext value of type
 * BaseResultEntity or Result is checked by verify, which turns a non-200 status into an ErrorInfo.
 * A login-expired status on a Result opens the login screen instead of reaching the listener.
 * Transport failures are mapped to fixed error codes by errorDo; other failures are also reported
 * to a bug-recording endpoint.
 */
package com.quanozo.wyrq.subscribers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import com.quanozo.wyrq.bean.api.BaseApi;
import com.quanozo.wyrq.bean.api.ErrorInfo;
import com.quanozo.wyrq.bean.api.SimpleApi;
import com.quanozo.wyrq.bean.model.BaseResultEntity;
import com.quanozo.wyrq.bean.model.Result;
import com.quanozo.wyrq.config.ActivityPageManager;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.dialog.ServiceErrorDialog;
import com.quanozo.wyrq.exception.VerifyException;
import com.quanozo.wyrq.http.HttpManager;
import com.quanozo.wyrq.http.HttpPrarmsUtils;
import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.quanozo.wyrq.tools.DebugUtility;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.tools.UIManager;
import com.quanozo.wyrq.ui.activity.HomeActivity;
import com.quanozo.wyrq.ui.activity.LoginActivity;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

/**
 * 用于在Http请求开始时，自动显示一个ProgressDialog
 * 在Http请求结束是，关闭ProgressDialog
 * 调用者自己对请求数据进行处理
 */
@SuppressWarnings("ALL")
public class ProgressSubscriber<T> extends Subscriber<T> {
    //    结果回调
    private HttpOnNextListener mSubscriberOnNextListener;
    //    弱引用Activity
    private WeakReference<Context> mActivity;

    /**
     * Left null by the listener-based constructor; each use checks for null first.
     */
    private BaseApi api;

    //    加载框可自己定义
    private Dialog pd;

    /**
     * Read by show and dismiss, so a subscriber built without progress never touches pd.
     */
    private boolean showPorgress = true;

    public ProgressSubscriber(BaseApi api, Context context) {
        this.api = api;
        // Listener and progress flags are read from the api, so the api must be fully set up
        // before the subscriber is created.
        this.mSubscriberOnNextListener = api.getListener();
        this.mActivity = new WeakReference<>(context);
        setShowPorgress(api.isShowProgress());
        // pd is only created here, so when progress is off it stays null for the subscriber's
        // lifetime.
        if (api.isShowProgress())
            initProgressDialog(api.isCancel());
    }

    /**
     * This constructor leaves api null: the dialog shows the default text and results are
     * verified, as an api's defaults would have it.
     */
    public ProgressSubscriber(HttpOnNextListener mSubscriberOnNextListener, Context mActivity, boolean showpro, boolean cance) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.mActivity = new WeakReference<>(mActivity);
        setShowPorgress(showpro);
        if (showpro)
            initProgressDialog(cance);
    }

    /**
     * 初始化Dialog
     *
     * @param cancel
     */
    private void initProgressDialog(boolean cancel) {
        Context context = mActivity.get();
        // Skips creation if the weak reference has already been cleared, leaving pd null; the show
        // and dismiss calls then do nothing.
        if (pd == null && context != null) {
            pd = UIManager.getLoadingDialog(context, api == null ? null : api.getProgressText());
            pd.setCancelable(cancel);
            // The cancel listener is attached only for cancelable dialogs; a back press or outside
            // tap then unsubscribes the request via onCancelProgress.
            if (cancel) {
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        onCancelProgress();
                    }
                });
            }
        }
    }

    /**
     * 显示Dialog
     */
    private void showProgressDialog() {
        if (isShowPorgress()) {
            Context context = mActivity.get();
            // The isShowing check keeps a repeated onStart from showing the dialog twice.
            if (pd != null && context != null && !pd.isShowing()) {
                pd.show();
            }
        }
    }

    /**
     * 隐藏Dialog
     */
    private void dismissProgressDialog() {
        if (isShowPorgress() && pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    @Override
    public void onStart() {
        showProgressDialog();
    }

    @Override
    public void onCompleted() {
        dismissProgressDialog();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // If the context has been collected, the dialog is not dismissed and the listener gets no
        // onError call.
        Context context = mActivity.get();
        if (context != null) {
            dismissProgressDialog();
            errorDo(e, context);
        }
    }

    /**
     * 对错误进行统一处理
     *
     * @param e
     */
    private void errorDo(Throwable e, Context context) {
        ErrorInfo err;
        // This generic text is used for the 2000 ErrorInfo, and the variable is then reused for
        // the exception's own text, which goes only to the bug report and the log.
        String message = "请检查您的网络状态";
        if (e instanceof SocketTimeoutException) {
            err = new ErrorInfo("网络中断，请检查您的网络状态", 2001);
        } else if (e instanceof ConnectException) {
            err = new ErrorInfo("网络中断，请检查您的网络状态", 2002);
        } else if (e instanceof VerifyException) {
            err = new ErrorInfo("网络错误", 2003);
        } else {
            // The ErrorInfo is built before message is overwritten, so the listener sees the
            // generic text, not the exception text.
            err = new ErrorInfo(message, 2000);
            message = e.getLocalizedMessage();
            // getLocalizedMessage is tried first and getMessage is the fallback; if both are
            // empty, nothing is reported or logged.
            if (Tools.isEmpty(message))
                message = e.getMessage();
            if (!Tools.isEmpty(message)) {
                recordBug(context, message);
                DebugUtility.showLog(e.getMessage());
            }
        }
        if (mSubscriberOnNextListener != null) {
            mSubscriberOnNextListener.onError(err);
        }
    }


    //记录bug
    private void recordBug(Context context, String s) {
        // Reports are sent only when the context is an RxAppCompatActivity, because SimpleApi
        // takes one; any other context drops the report.
        if (context instanceof RxAppCompatActivity) {
            HttpManager manager = HttpManager.getInstance();
            // The listener ignores the server's reply, so a failed report has no visible effect.
            SimpleApi<Result> api = new SimpleApi<Result>(new HttpOnNextListener<Result>() {
                @Override
                public void onNext(Result o) {
                }
            }, (RxAppCompatActivity) context) {
                @Override
                protected void init() {
                    // Progress is turned off so that the report request does not show its own
                    // loading dialog.
                    setShowProgress(false);
                    setBaseUrl(Tools.getDomain("open"));
                }

                @Override
                protected Observable<?> getApiService(HttpService methods) {
                    HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
                    build.addParam("user_info", MyApplication.userInfoSp.getString("username", ""));
                    build.addParam("phone_model", android.os.Build.MODEL);
                    build.addParam("system_version", android.os.Build.VERSION.RELEASE);
                    build.addParam("app_version", Tools.getPackageInfo(context).versionName);
                    // The current activity's class name is sent, or an empty string when no
                    // activity is tracked.
                    build.addParam("interface_name", ActivityPageManager.getInstance().currentActivity() == null ? "" : ActivityPageManager.getInstance().currentActivity().getLocalClassName());
                    HashMap<String, String> parms = build.getParms();
                    // exception_log is put into the map after build, so it is not processed by the
                    // builder's addParam.
                    parms.put("exception_log", s);

                    return methods.recordBug(parms);
                }
            };
            manager.doHttpDeal(api, context);
        }
    }


    /**
     * 将onNext方法中的返回结果交给Activity
     * Activity根据不同的需求自己处理返回的数据
     *
     * @param t 创建Subscriber时的泛型类型
     */
    @Override
    public void onNext(T t) {
        if (mSubscriberOnNextListener != null) {
            // Verification runs when there is no api or when the api asks for it; otherwise the
            // raw value goes straight to the listener.
            if (api == null || api.isverify()) {
                // While verifying, a value that is neither a BaseResultEntity nor a Result never
                // reaches the listener.
                if (t instanceof BaseResultEntity) {
                    BaseResultEntity result = (BaseResultEntity) t;
                    ErrorInfo err = verify(result.getStatus(),result.getInfo());
                    // For BaseResultEntity, every error code, including -2006, goes to onError;
                    // only Result gets the login handling.
                    if (err != null) {
                        mSubscriberOnNextListener.onError(err);
                    } else {
                        mSubscriberOnNextListener.onNext(t);
                    }
                } else if (t instanceof Result) {
                    Result result = (Result) t;
                    ErrorInfo err = verify(result.getStatus(),result.getInfo());
                    if (err != null) {
                        // -2006 comes from status 300; the listener is not told, and the user is
                        // sent to login instead.
                        if(err.getCode() == -2006){
                            Activity activity = ActivityPageManager.getInstance().currentActivity();
                            // A logged-in user is logged out first and shown a sheet;
                            // LoginActivity opens only when the sheet is tapped.
                            if(MyApplication.instance.isLogin()&&activity!=null){
                                MyApplication.instance.logout();
                                ServiceErrorDialog.showSheet(activity, new ServiceErrorDialog.OnActionSheetSelected() {
                                    @Override
                                    public void onClick(int whichButton) {
                                        // The current activity's class name is passed to
                                        // LoginActivity as the page to return to.
                                        Class<?> clazz = activity.getClass();
                                        LoginActivity.create(activity,-1,clazz.getName());
                                        // HomeActivity is kept on the back stack; any other
                                        // activity is finished so the user cannot return to it
                                        // while logged out.
                                        if(!(activity instanceof HomeActivity)){
                                            activity.finish();
                                        }
                                    }
                                }, null,"你的账号登录已过期/已在其它终端登录");
                            }else if(activity!=null){
                                LoginActivity.create(activity,-1,activity.getClass().getName());
                                if(!(activity instanceof HomeActivity)){
                                    activity.finish();
                                }
                            }
                        }else{
                            mSubscriberOnNextListener.onError(err);
                        }
                    } else {
                        mSubscriberOnNextListener.onNext(t);
                    }
                }
            } else {
                mSubscriberOnNextListener.onNext(t);
            }
        }
    }

    /**
     * Maps a server status to an error, or to null for 200. For example, status 404 with an empty
     * info gives ErrorInfo("网络不给力了，请重试", 404), and with info "x" it gives ErrorInfo("x", 404).
     */
    private ErrorInfo verify(int status, String info) {
        ErrorInfo err = null;
        if (status == 100) {
            err = new ErrorInfo("网络不给力了，请重试", -2004);
        } else if (status == 500) {
            err = new ErrorInfo("网络不给力了，请重试", -2005);
        } else if (status == 300) {
            // The -2006 code is what onNext tests to start the login flow.
            err = new ErrorInfo("登陆失效", -2006);
        } else if (status != 200) {
            if(TextUtils.isEmpty(info))
            err = new ErrorInfo("网络不给力了，请重试", status);
            else{
                err = new ErrorInfo(info, status);
            }
        }
        return err;
    }


    /**
     * 取消点击事件，即网络请求cancle掉
     */
    public void onCancelProgress() {
        // The guard keeps a repeated cancel from unsubscribing twice.
        if (!this.isUnsubscribed()) {
            this.unsubscribe();
        }
    }

    public boolean isShowPorgress() {
        return showPorgress;
    }

    public void setShowPorgress(boolean showPorgress) {
        this.showPorgress = showPorgress;
    }
}
