/*
 * Gives subclasses a fixed view-creation sequence. onCreateView stores the inflater and container,
 * then calls getExtraParams, loadViewLayout, findViewById, setListener and processLogic in that
 * order, and returns the root view that loadViewLayout set. Layouts and views are looked up by
 * string name through ResourceUtil.
 */
package com.cs.csgamesdk.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * 基础Fragment，按资源名加载布局和查找View
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	private LayoutInflater mInflater;
	private ViewGroup mContainer;
	private View mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both are stored before the hooks run because setContentView, called from loadViewLayout,
		// needs them.
		mInflater = inflater;
		mContainer = container;
		getExtraParams();
		loadViewLayout();
		findViewById();
		setListener();
		processLogic();
		// This is null if the subclass never called setContentView inside loadViewLayout.
		return mRootView;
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
		// attachToRoot is false, so the fragment manager attaches the returned root itself.
		mRootView = mInflater.inflate(ResourceUtil.getLayoutId(getActivity(), layoutName), mContainer, false);
	}

	public View findViewById(String idName) {
		// This only works after setContentView has run; before that mRootView is null.
		return mRootView.findViewById(ResourceUtil.getId(getActivity(), idName));
	}
}
