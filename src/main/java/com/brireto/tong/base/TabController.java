/*
 * Base for tab pages: the constructor keeps the activity and builds the root view through the
 * subclass's initView, and the initData and initEvent hooks do nothing here.
 */
package com.brireto.tong.base;

import android.view.View;
import android.widget.FrameLayout;

import com.brireto.tong.MainActivity;

/**
 *	Controller的基类
 */
public abstract class TabController {

	protected MainActivity mainActivity;//主activity对象
	protected FrameLayout tab_frameLayout;//主页面的FrameLayout对象
	protected View mRootView;

	public TabController(MainActivity context) {
		this.mainActivity = context;
		// This runs before subclass field initializers and constructor bodies.
		mRootView = initView(mainActivity);
	}
	
	/**
	 * 初始化主界面
	 */
	protected abstract View initView(MainActivity context);

	
	/**
	 * 初始化监听事件
	 */
	public void initEvent(){}
	
	/**
	 * 加载数据
	 */
	public void initData(){}
	

	public View getRootView() {
		return mRootView;
	}
}
