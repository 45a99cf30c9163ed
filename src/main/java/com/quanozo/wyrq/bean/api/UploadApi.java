/*
 * Builds a multipart form upload: setFile or setFiles turn string form fields and image files into
 * one MultipartBody kept in part, and getObservable hands that body to HttpService.uploadFile. One
 * of the two setters must run before getObservable, or null is passed on; each setter call
 * replaces the previous body.
 */
package com.quanozo.wyrq.bean.api;

import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.quanozo.wyrq.tools.SelectPhotoManager;
import com.quanozo.wyrq.tools.Tools;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

/**
 * 文件上传
 */
public class UploadApi<T> extends BaseApi<T> {

    private MultipartBody part;

    public MultipartBody getPart() {
        return part;
    }

    public void setPart(MultipartBody part) {
        this.part = part;
    }

    public UploadApi(HttpOnNextListener<T> listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        // The base URL is fixed at construction from Tools.getDomain with the key shown.
        setBaseUrl(Tools.getDomain("personal"));
    }

    @Override
    public Observable getObservable(HttpService methods) {
        return methods.uploadFile(getPart());
    }

    public void setFile(HashMap<String, String> parms, File file) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        //添加表单参数
        if (parms != null)  {
            for (String key : parms.keySet()){
                builder.addFormDataPart(key, parms.get(key));
            }
        }
        //添加文件
        if (SelectPhotoManager.isPhotoFormat(file.getAbsolutePath())) {
            RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
            builder.addFormDataPart("file", file.getName(), body);
        }

        builder.setType(MultipartBody.FORM);
        setPart(builder.build());
    }

    public void setFiles(HashMap<String, String> parms, File... files) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        //添加表单参数
        if (parms != null) {
            for (String key : parms.keySet()) {
                builder.addFormDataPart(key, parms.get(key));
            }
        }
        //添加文件
        for (File file : files) {
            if (SelectPhotoManager.isPhotoFormat(file.getAbsolutePath())) {
                RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
                builder.addFormDataPart("file", file.getName(), body);
            }
        }
        builder.setType(MultipartBody.FORM);
        setPart(builder.build());
    }


}
