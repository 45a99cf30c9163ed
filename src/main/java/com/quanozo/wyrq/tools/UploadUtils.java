/*
 * Sends text fields and files to a URL as one multipart/form-data POST on a background thread,
 * then posts the response body to a Handler. The public uploadFiles starts an UploadRunnable,
 * whose run calls the private uploadFiles and wraps the result in a Message with what 0. The body
 * is written by hand: each text field, then each file part with its headers, then the closing
 * boundary. The result is the response text on HTTP 200 and null on any other status or on an
 * IOException.
 */
package com.quanozo.wyrq.tools;

import android.os.Handler;
import android.os.Message;

import com.quanozo.wyrq.bean.model.FileEntity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * 图片上传工具类
 */
public class UploadUtils {

    /*
    上传文件至Server，uploadUrl：接受文件的处理页面
    */
    private static String uploadFiles(String uploadUrl, HashMap<String,String> param, ArrayList<FileEntity> files) {
        // A random UUID makes it unlikely that the boundary appears inside the file bytes; it must
        // match the one in the Content-Type header.
        String BOUNDARY = UUID.randomUUID().toString(); //边界标识   随机生成
        String PREFIX = "--";
        String LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data"; //内容类型
        int count=0;
        HttpURLConnection conn = null;

        ByteArrayOutputStream bos=null;
        String rt = null;
        try {
            StringBuffer textEntity = null;
            // Text parts are built only for a non-empty map; files must not be null, since they
            // are iterated without a check.
            if(param!=null&&param.size()>0){
                textEntity = new StringBuffer();
                //构造文本类型参数的实体数据
                for (String key : param.keySet()) {
                    String value = param.get(key);
                    textEntity.append(PREFIX).append(BOUNDARY).append(LINE_END);
                    textEntity.append("Content-Disposition: form-data; name=\"").append(key).append("\"").append(
                            LINE_END).append(LINE_END);
                    textEntity.append(value).append(LINE_END);
                }
            }

            //构造结束数据
            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes(); //数据结束标志

            //1. 创建URL对形象
            URL url = new URL(uploadUrl);
            //2. 向服务器发出连接
            conn = (HttpURLConnection) url.openConnection();

            //允许输入输出流
            conn.setReadTimeout(TIME_OUT);
            // Connect and read each time out after TIME_OUT milliseconds (30 s), and the read
            // limit covers waiting for the response.
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            //Post请求不能使用缓存
            conn.setUseCaches(false);
            //请求方式为Post
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", CHARSET); //设置编码
            // 设置contentType
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            // The server finds the part separators using the boundary given here.
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

            if (textEntity!=null){
                // Text parts are encoded in CHARSET, while file headers use getBytes with the
                // platform default charset.
                byte[] text_data = textEntity.toString().getBytes(CHARSET);
                dos.write(text_data); // 将文本数据输入到程序中
            }

            //  包装文件
            for (FileEntity uploadFile : files) {
                StringBuilder fileExplain = new StringBuilder();
                fileExplain.append(PREFIX);
                fileExplain.append(BOUNDARY);
                fileExplain.append(LINE_END);
                fileExplain
                        .append("Content-Disposition: form-data;name=\"")
                        .append(uploadFile.getParameterName())
                        .append("\";filename=\"")
                        .append(uploadFile.getFilname()).append("\"")
                        .append(LINE_END);
                fileExplain.append("Content-Type: ").append(uploadFile.getContentType()).append(LINE_END);
                fileExplain.append(LINE_END);
                // Each file part's headers end with a blank line, so the file bytes follow right
                // after.
                dos.write(fileExplain.toString().getBytes());

                // A stream is preferred over the byte array; if both are null, the part is sent
                // with an empty body.
                if(uploadFile.getInStream()!=null){
                    // 读入文件字节流
                    byte[] buffer = new byte[1024];
                    int len;
                    // Copies the stream to the connection in 1024-byte blocks until end of stream.
                    while ((len = uploadFile.getInStream().read(buffer, 0, 1024)) != -1) {
                        dos.write(buffer, 0, len);
                    }
                    uploadFile.getInStream().close();
                }else if(uploadFile.getData()!=null){
                    dos.write(uploadFile.getData(), 0, uploadFile.getData().length);
                }

                // The CRLF after the file bytes separates them from the next boundary line.
                dos.write(LINE_END.getBytes());
            }

            dos.write(end_data); //写入结束标志
            dos.flush();
            dos.close();

            // Reading the status code completes the request, so the whole body must be written and
            // closed before this call.
            int res = conn.getResponseCode(); //获得响应态
            if (res == HttpURLConnection.HTTP_OK) {
                //获得返回的输入流
                InputStream in = conn.getInputStream();
                //将返回的输入流转换成字符串
                bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len = 0;
                while ((len = in.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                in.close();
                bos.flush();
                bos.close();
                // The response bytes are decoded with the platform default charset.
                rt = new String(bos.toByteArray());
            } else {
                // A non-200 status returns null, but the finally block still runs and disconnects.
                return null;
            }
        } catch (MalformedURLException e) {
            // 上传失败时返回null
        } catch (IOException e) {
            // 上传失败时返回null
        } finally {
            try {
                if(count!=0){
                    bos.close();
                }
                if(conn!=null){
                    conn.disconnect();
                }
                // File streams are closed again here, covering the case where an exception stopped
                // the copy loop early.
                for (FileEntity uploadFile : files) {
                    if(uploadFile.getInStream()!=null)
                        uploadFile.getInStream().close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Stays null if a MalformedURLException or IOException was caught.
        return rt;
    }


    private static final String CHARSET = "utf-8"; //设置编码


    /**
     * Returns at once; the handler must not be null, because the worker thread calls sendMessage
     * on it.
     */
    public static void uploadFiles(String uploadUrl, ArrayList<FileEntity> files, HashMap<String,String> param, Handler uploadHandler){
        new Thread(new UploadRunnable(uploadUrl,param,files, uploadHandler)).start();
    }

    /**
     * 30 * 1000 = 30000 ms, used for both the connect and the read timeout.
     */
    private static final int TIME_OUT = 30*1000;

    /**
     * Carries the arguments from the calling thread to the worker thread.
     */
    private static class UploadRunnable implements Runnable {
        private String url;
        private final HashMap<String,String> param;
        private final ArrayList<FileEntity> files;
        private final Handler handler;


        public UploadRunnable(String uploadUrl, HashMap<String,String> param, ArrayList<FileEntity> files, Handler uploadHandler) {
            this.param = param;
            this.files = files;
            this.handler = uploadHandler;
            this.url = uploadUrl;

        }

        @Override
        public void run() {
            // Runs the blocking upload on the worker thread.
            String result = uploadFiles(url,param, files);
            Message msg = new Message();
            msg.what = 0;
            msg.obj = result;
            // The Handler delivers the message on its own Looper's thread, so the receiver gets
            // obj as a String, or null on failure.
            handler.sendMessage(msg);
        }

    }

}
