/*
 * Base for the SDK's dialogs: onCreate drops the title bar, runs four subclass hooks in a fixed
 * order (layout, view lookup, logic, listeners), then sizes and centres the window. The size comes
 * either from the full display metrics or from a scale factor combined with screen-size buckets,
 * depending on the constructor used. Layout and view ids are resolved by resource name through
 * ResourceUtil.
 */
package com.cs.csgamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;

/**
 * 基础对话框类
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener{

	/** 是否占满窗口 */
	private boolean mMatchParent;
	
	/** 展示比例 */
	private float mScale;

	/**
	 * Leaves mScale at its default of 0; the scale constructors in turn leave mMatchParent false.
	 */
	public BaseDialog(Context context, boolean matchParent) {
		super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
		mMatchParent = matchParent;
	}
	
	public BaseDialog(Context context, float scale) {
		super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
		mScale = scale;
	}
	
	public BaseDialog(Context context, float scale, String style) {
		super(context, ResourceUtil.getStyleId(context, style));
		mScale = scale;
	}

	/**
	 * 布局
	 */
	protected abstract void loadLayout();
	
	/**
	 * 查找View，可能需要findViewById,也可能需要new View
	 */
	protected abstract void findViewById();

	
	/**
	 * 业务处理的地方
	 */
	protected abstract void processLogic();
	
	/**
	 *用于set各种listener 
	 */
	protected abstract void setListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// initView runs after the title feature is requested, since window features must be
		// requested before setContentView, which loadLayout calls.
		initView();
		// 显示大小
		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams params = window.getAttributes();
		if (mMatchParent) {
			// 设置为满屏
			params.width = CommonUtil.getWidthMetrics(getContext());
			params.height = CommonUtil.getHeightMetrics(getContext());
		} else {
			int screenDirection = CommonUtil.getScreenDirection(getContext());
			// 竖屏
			if(screenDirection == Configuration.ORIENTATION_PORTRAIT){
				// 屏幕宽度
				int screenWidth = CommonUtil.getScreenWidth(getContext());
				// Portrait width is bucketed by screen width; e.g. scale 1.0 on a 540 px screen
				// takes the middle branch, giving dip2px(380), and the height below becomes that
				// width times 1.0666667.
				if(screenWidth >= 720){
					params.width = CommonUtil.dip2px(getContext(), mScale * 420) ;
				} else if(screenWidth >=480){
					params.width = CommonUtil.dip2px(getContext(), mScale * 380) ;
				} else {
					params.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 10;
				}
				// 15:16
				params.height = (int) (params.width * 1.0666667f * mScale);
			} else {// 横屏
				int screenHeight = CommonUtil.getScreenHeight(getContext());
				// Landscape buckets on screen height instead; e.g. scale 1.0 and height 600 gives
				// dip2px(380), and a 1920 px wide display gives a width of 1920 * 9 / 16 = 1080.
				if(screenHeight >= 720){
					params.height = CommonUtil.dip2px(getContext(), mScale * 420);
				} else if(screenHeight >= 480){
					params.height = CommonUtil.dip2px(getContext(), mScale * 380);
				} else {
					params.height = (int) (CommonUtil.getHeightMetrics(getContext()) * 0.88f * mScale);
				}
				// 屏幕宽度的 9/16
				params.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 16;
			}
		}
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		// Touches outside the window do not dismiss the dialog; subclasses close it through their
		// own controls.
		setCanceledOnTouchOutside(false);
	}
	
	/**
	 * 初始化View
	 */
	private void initView() {
		// Subclasses rely on this order: views exist only after loadLayout, and listeners are
		// attached after processLogic has filled them.
		loadLayout();
		findViewById();
		processLogic();
		setListener();
	}
	
	public void setContentView(String layoutResID){
		int layoutId = ResourceUtil.getLayoutId(getContext(), layoutResID);
		super.setContentView(layoutId);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}
	
	/**
	 * 按资源名查找View
	 */
	public View findViewById(String resID){
		return super.findViewById(ResourceUtil.getId(getContext(), resID));
	}
}
