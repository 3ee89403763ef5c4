/*
 * Builds the feature tab: inflates topic_base, has xUtils inject the tile views, and gives the
 * three tile rows equal heights from the screen height. Each topic tile logs an analytics event,
 * plays a one-second flip, and on its end opens TopicActivity with a fixed topicid. The report
 * tile also shows or clears a new-content image, driven by the showRedPoint value that an
 * 11-second delayed check reads and the click rewrites.
 */
package com.brireto.tong.base;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.brireto.tong.MainActivity;
import com.brireto.tong.R;
import com.brireto.tong.activity.TopicActivity;
import com.brireto.tong.activity.TopicBgAcitivity;
import com.brireto.tong.utils.DensityUtil;
import com.brireto.tong.utils.SpTools;
import com.brireto.tong.view.Rotate3dAnimation;

public class FeatureController extends TabController {
	/**
	 * These fields are filled by ViewUtils.inject in initView, so every use of them depends on
	 * initView having run first.
	 */
	@ViewInject(R.id.rl_tb_rz)
	private RelativeLayout rl_tb_rz;
	@ViewInject(R.id.ll_tb_1)
	private LinearLayout ll_tb_1;
	@ViewInject(R.id.ll_tb_2)
	private LinearLayout ll_tb_2;
	@ViewInject(R.id.rl_tb_cx)
	private RelativeLayout rl_tb_cx;
	@ViewInject(R.id.rl_tb_kj)
	private RelativeLayout rl_tb_kj;
	@ViewInject(R.id.ll_tb_3)
	private LinearLayout ll_tb_3;
	@ViewInject(R.id.rl_tb_zc)
	private RelativeLayout rl_tb_zc;
	@ViewInject(R.id.rl_tb_lr)
	private RelativeLayout rl_tb_lr;
	@ViewInject(R.id.rl_tb_bg)
	private RelativeLayout rl_tb_bg;
	@ViewInject(R.id.topic_report_image)
	private ImageView topic_report_image;

	public FeatureController(MainActivity mainActivity) {
		super(mainActivity);
		initEvent();
	}

	@Override
	protected View initView(MainActivity mainActivity) {
		final View tv = View.inflate(mainActivity, R.layout.topic_base,null);
		System.out.println("开始出现了");
		ViewUtils.inject(this, tv);
		// getHeight gives the full display height in pixels, which the division below splits.
		WindowManager wm = mainActivity.getWindowManager();//获得手机屏幕的管理者
		int height = wm.getDefaultDisplay().getHeight();//获得手机的高度值
		LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) ll_tb_1.getLayoutParams();
		// Three rows share the screen height left after 125dp. If dip2px(125) gives 375, a
		// 1920-pixel screen yields (1920-375)/3 = 515 pixels per row.
		lp.height=(height-DensityUtil.dip2px(mainActivity, 125))/3;
		ll_tb_1.setLayoutParams(lp);
		// All three rows share the same LayoutParams object, so a later change to one changes all
		// of them.
		ll_tb_2.setLayoutParams(lp);
		ll_tb_3.setLayoutParams(lp);
		return tv;
	}

	@Override
	public void initEvent() {
		// After 11 seconds, the report image switches to the new-content picture only if
		// showRedPoint is "1". The Runnable runs on the thread that created this Handler.
		new Handler().postDelayed(new Runnable() {
			// Runs once per initEvent call; if showRedPoint becomes "1" only after the 11 seconds
			// pass, the image stays unchanged until a new controller posts another check.
			@Override
			public void run() {
				System.out.println("延时执行了11");
				if(SpTools.getString(mainActivity,"showRedPoint", "0").equals("1")){
					topic_report_image.setImageResource(R.drawable.topic_bg_new);
				}
			}
		}, 11*1000);
		clickEvent();
		super.initEvent();
	}

	public void clickEvent() {
		// Topic ids are fixed per tile and do not follow tile order: rz "1", cx "2", kj "4", zc
		// "3", lr "5", while the event names count 0 to 4 in tile order.
		rl_tb_rz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mainActivity,"FeatureEvent0");
				topicAct(rl_tb_rz,"1");
			}
		});
		rl_tb_cx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mainActivity,"FeatureEvent1");
				topicAct(rl_tb_cx,"2");
			}
		});
		rl_tb_kj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mainActivity,"FeatureEvent2");
				topicAct(rl_tb_kj,"4");
			}
		});
		rl_tb_zc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mainActivity,"FeatureEvent3");
				topicAct(rl_tb_zc,"3");
			}
		});
		rl_tb_lr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mainActivity,"FeatureEvent4");
				topicAct(rl_tb_lr,"5");
			}
		});
		rl_tb_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The plain picture is set before the flip starts, so the new-content image is
				// gone as soon as the tile is tapped.
				topic_report_image.setImageResource(R.drawable.topic_bg);
				// Writing "2" keeps the delayed check, which only reacts to "1", from showing the
				// new-content image again.
				SpTools.setString(mainActivity, "showRedPoint", "2");
				//当访问过之后去掉小红点
				try {
					// Any exception from hiding the badge is swallowed so the click still animates
					// and opens the page.
					mainActivity.featureButton.setTipOn(false);
				} catch (Exception e) {
				}
				MobclickAgent.onEvent(mainActivity,"FeatureEvent5");
				//3D旋转动画
				Rotate3dAnimation rotate=new Rotate3dAnimation(90, 0, rl_tb_bg.getWidth()/2, rl_tb_bg.getHeight()/2, 0,false);
				rotate.setDuration(1000);
				rl_tb_bg.startAnimation(rotate);
				// The page opens only in onAnimationEnd, so it appears one second after the tap,
				// once the flip is done.
				rotate.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						Intent topicbgActivity=new Intent(mainActivity,TopicBgAcitivity.class);
						// Started through MainActivity with request code 1, so MainActivity
						// receives the result, as with the topic tiles.
						mainActivity.startActivityForResult(topicbgActivity, 1);
					}
				});
			}
		});
	}
	
	@Override
	public void initData() {
		
		super.initData();
	}

	/**
	 * Plays the same flip on the tapped tile, then opens TopicActivity with the given topicid and
	 * ty "1".
	 */
	public void topicAct(View view,final String topicid){
		// The flip is built from the tapped view's current size and runs for 1000 ms before the
		// page opens.
		Rotate3dAnimation rotate=new Rotate3dAnimation(90, 0, view.getWidth()/2, view.getHeight()/2, 0,false);
		rotate.setDuration(1000);
		view.startAnimation(rotate);
		rotate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// topicid is final so this listener, which runs later, can read it.
				Intent topicActivity=new Intent(mainActivity,TopicActivity.class);
				topicActivity.putExtra("topicid", topicid);
				topicActivity.putExtra("ty", "1");
				mainActivity.startActivityForResult(topicActivity, 1);
			}
		});
	}
}
