package com.quanozo.wyrq.config;

import android.os.Environment;

import com.quanozo.wyrq.R;

/**
 * 全局配置
 */
public class AppConfig {

    // 图片保存的根目录（调用处再拼接 "/wyrq/" + 文件名）
    public static final String SAVE_PIC_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    // 我的任务状态菜单，顺序与 TaskFragment.getMyTaskPosition 一致
    public static final String[] MY_TASK_STATUS = {"全部", "进行中", "待审核", "审核中", "审核失败", "已完成", "已过期", "已放弃"};

    // 每一行菜单的图标
    public static final Integer[] MY_TASK_IMGS = {R.mipmap.task_status_0, R.mipmap.task_status_1,
            R.mipmap.task_status_2, R.mipmap.task_status_3, R.mipmap.task_status_4,
            R.mipmap.task_status_5, R.mipmap.task_status_6, R.mipmap.task_status_7};
}
