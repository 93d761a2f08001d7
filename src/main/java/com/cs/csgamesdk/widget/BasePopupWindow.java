/*
 * Base popup that builds its content in the constructor by calling loadViewLayout, findViewById,
 * setListener and processLogic in order. It then applies the given width, wrap-content height,
 * focus, dismissal on outside touch and a transparent background. Layouts and views are resolved
 * by name through ResourceUtil.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * 基础弹出窗口，按资源名加载布局和查找View
 */
public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {

	protected Context mContext;

	public BasePopupWindow(Context context, int width) {
		super(context);
		// Assigned before the hooks run because setContentView and subclass code use mContext.
		// Subclass field initializers run only after this constructor returns, so any initialized
		// subclass field would overwrite what its hooks stored.
		mContext = context;
		loadViewLayout();
		findViewById();
		setListener();
		processLogic();
		setWidth(width);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A non-null background is what allows outside touches to dismiss the popup on older
		// platform versions.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * 布局
	 */
	public abstract void loadViewLayout();

	/**
	 * 查找View
	 */
	public abstract void findViewById();

	/**
	 * 设置监听
	 */
	public abstract void setListener();

	/**
	 * 业务处理
	 */
	public abstract void processLogic();

	public void setContentView(String layoutName) {
		// Inflated with a null parent, so the layout params on the XML root are not applied.
		View view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, layoutName), null);
		setContentView(view);
	}

	public View findViewById(String idName) {
		// Only valid after setContentView has set the content view.
		return getContentView().findViewById(ResourceUtil.getId(mContext, idName));
	}
}
