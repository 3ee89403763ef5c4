package com.brireto.tong.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brireto.tong.R;
import com.brireto.tong.activity.SetNameAcitivity;
import com.brireto.tong.activity.SetPwAcitivity;
import com.brireto.tong.bean.UserInfoBean;
import com.brireto.tong.utils.SpTools;
import com.google.gson.Gson;

/**
 * 账号设置：姓名、企业名称、密码、退出登录
 */
public class AccountSettingActivity extends Activity implements View.OnClickListener {
	private TextView nameTextView, companyTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_setting);
		((TextView) findViewById(R.id.tv_base_content_title)).setText("账号设置");
		nameTextView = (TextView) findViewById(R.id.account_name);
		companyTextView = (TextView) findViewById(R.id.account_company);
		findViewById(R.id.ib_base_content_menu).setOnClickListener(this);
		nameTextView.setOnClickListener(this);
		companyTextView.setOnClickListener(this);
		findViewById(R.id.account_password).setOnClickListener(this);
		findViewById(R.id.account_logout).setOnClickListener(this);
		initData();
	}

	private void initData() {
		UserInfoBean bean = new Gson().fromJson(SpTools.getString("USER_INFO", "", this), UserInfoBean.class);
		if (bean != null) {// 修改密码后需重新登录
			nameTextView.setText("姓名  " + bean.data.info[0].user_name);
			companyTextView.setText("企业名称  " + bean.data.info[0].company_name);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		initData();
		// 资料有变, 我的页面需刷新
		setResult(RESULT_OK);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_base_content_menu:
			finish();
			break;
		case R.id.account_name:
			startActivityForResult(new Intent(this, SetNameAcitivity.class).putExtra("title", "修改姓名"), 0);
			break;
		case R.id.account_company:
			startActivityForResult(new Intent(this, SetNameAcitivity.class).putExtra("title", "修改企业名称"), 0);
			break;
		case R.id.account_password:
			startActivityForResult(new Intent(this, SetPwAcitivity.class).putExtra("title", "修改密码"), 0);
			break;
		case R.id.account_logout:
			// 退出登录：清除登录信息，主页面重建
			SpTools.putString("TOKEN", null, this);
			SpTools.putString("USER_INFO", null, this);
			SpTools.putString("USER_KEYWORDS", null, this);
			SpTools.putString("TITLEBAR_TITLE", null, this);
			setResult(RESULT_OK, new Intent().putExtra("login", "3"));
			finish();
			break;
		}
	}
}
