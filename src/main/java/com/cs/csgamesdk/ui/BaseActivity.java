/*
 * Abstract activity whose onCreate runs five hooks in a fixed order: read extras, set the layout,
 * find views, attach listeners, then run logic. Each step can therefore rely on the ones before
 * it. Its setContentView and findViewById overloads take resource names and resolve them through
 * ResourceUtil. Subclasses also serve as the click listener.
 */
package com.cs.csgamesdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * 基础Activity，按资源名加载布局和查找View
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		getExtraParams();
		loadViewLayout();
		findViewById();
		setListener();
		processLogic();
	}

	/**
	 * 获取传入的参数
	 */
	protected abstract void getExtraParams();

	/**
	 * 布局
	 */
	protected abstract void loadViewLayout();

	/**
	 * 查找View
	 */
	protected abstract void findViewById();

	/**
	 * 设置监听
	 */
	protected abstract void setListener();

	/**
	 * 业务处理
	 */
	protected abstract void processLogic();

	public void setContentView(String layoutName) {
		setContentView(ResourceUtil.getLayoutId(this, layoutName));
	}

	public View findViewById(String idName) {
		return findViewById(ResourceUtil.getId(this, idName));
	}
}
