/*
 * Shows a popup list of fixed security questions. processLogic loads the ten question strings into
 * an ArrayAdapter backed by a named row layout. Tapping a row passes that row's text to the
 * registered listener, if there is one, and always closes the popup.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cs.csgamesdk.util.ResourceUtil;

public class SelectQuestionPopupWindow extends BasePopupWindow {

	private ListView mLvSelectQuestion;
	/**
	 * Optional; taps still dismiss the popup when it is null.
	 */
	private OnItemClickListener mItemClickListener;

	private ArrayAdapter<String> mAdapter;
	
	public SelectQuestionPopupWindow(Context context, int width) {
		super(context, width);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mItemClickListener = listener;
	}

	/**
	 * Item taps are handled by the list listener in setListener, not here.
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	public void loadViewLayout() {
		setContentView("cs_popup_selectquestion");
	}

	@Override
	public void findViewById() {
		mLvSelectQuestion = (ListView) findViewById("cs_lv_selectquestion");
	}

	@Override
	public void setListener() {
		mLvSelectQuestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The text is read from the adapter at the tapped position, so it is one of the
				// strings set in processLogic.
				String item = (String) parent.getAdapter().getItem(position);
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(item);
				}
				// The popup closes after every tap, whether or not a listener is set.
				dismiss();
			}
		});
	}

	@Override
	public void processLogic() {
		String[] datas = {
				"我就读的第一所学校的名称？",
				"我最喜欢的休闲运动是什么？",
				"我最喜欢的运动员是谁？",
				"我最喜欢的物品的名称？",
				"我最喜欢的歌曲？",
				"我最喜欢的食物？",
				"我最爱的人的名字？",
				"我最爱的电影？",
				"我妈妈的生日？",
				"我的初恋日期？", };
		// Each row inflates the named adapter layout and shows its question in the text view found
		// by id name.
		mAdapter = new ArrayAdapter<String>(mContext, ResourceUtil.getLayoutId(mContext, "cs_adapter_selectquesion"), ResourceUtil.getId(mContext, "txt_selectqueston_question"), datas);
		mLvSelectQuestion.setAdapter(mAdapter);
	}

	/**
	 * Receives the text of the tapped question.
	 */
	public interface OnItemClickListener {
		void onItemClick(String text);
	}
}
