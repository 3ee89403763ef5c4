package com.brireto.tong.profile;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brireto.tong.R;

/**
 * 关于我们：应用名称和版本
 */
public class WeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_we);
		((TextView) findViewById(R.id.tv_base_content_title)).setText("关于我们");
		findViewById(R.id.ib_base_content_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.we_version)).setText("版本 " + version);
		} catch (NameNotFoundException e) {
		}
	}
}
