package com.brireto.tong.news;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brireto.tong.R;
import com.brireto.tong.bean.UserTitleBean;

/**
 * 推荐频道的新闻：企业标签(tagStr)或行业(firsttype、secondtype)
 */
public class TagNewsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tagnews);
		UserTitleBean titleBean = new UserTitleBean();
		titleBean.titleString = getIntent().getStringExtra("tagStr");
		if (titleBean.titleString != null) {
			titleBean.type = "tag";
		} else {
			titleBean.type = "industry";
			titleBean.firsttype = getIntent().getStringExtra("firsttype");
			titleBean.secondtype = getIntent().getStringExtra("secondtype");
			titleBean.titleString = titleBean.secondtype;
		}
		((TextView) findViewById(R.id.tv_base_content_title)).setText(titleBean.titleString);
		findViewById(R.id.ib_base_content_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		InformationPage page = new InformationPage(this, titleBean);
		((FrameLayout) findViewById(R.id.tagnews_content)).addView(page.getRootView());
	}
}
