package com.brireto.tong.activity;

import android.app.Activity;

/**
 * 新版本页面的基类
 */
public class BaseActivity extends Activity {
}
