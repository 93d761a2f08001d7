/*
 * Gift-code dialog. addContent takes the title, name and message from the first object of a JSON
 * array and keeps the code; processLogic shows them. The copy button puts the code on the
 * clipboard and the close icon dismisses the dialog. Showing the dialog also stores the code
 * itself as a preference key set to true.
 */
package com.cs.csgamesdk.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包码弹框
 */
public class CSGitCodeDialog extends BaseDialog {

	private TextView mTxtTitle;
	private TextView mTxtName;
	private TextView mTxtMsg;
	private TextView mTxtCard;
	private Button mBtnCopy;
	private ImageView mImgClose;

	private String title;
	private String gitName;
	private String gitMsg;
	private String card;

	public CSGitCodeDialog(Context context) {
		super(context, 1.0f);
	}

	/**
	 * A parse error still keeps card but leaves the other fields as they were.
	 */
	public void addContent(String giftJsonArray, String card) {
		this.card = card;
		try {
			// Only element 0 is read; an empty array throws JSONException and leaves title, name
			// and message unset.
			JSONObject json = new JSONArray(giftJsonArray).getJSONObject(0);
			// optString returns "" for a missing key instead of throwing.
			title = json.optString("title");
			gitName = json.optString("thumb");
			gitMsg = json.optString("ext4");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(getContext(), "btn_gitcode_copy")) {
			ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			// The clip label is "card" and the text is the stored code.
			cm.setPrimaryClip(ClipData.newPlainText("card", card));
			Toast.makeText(getContext(), "复制成功", Toast.LENGTH_SHORT).show();
		} else if (v.getId() == ResourceUtil.getId(getContext(), "img_gitcode_close")) {
			dismiss();
		}
	}

	@Override
	protected void loadLayout() {
		setContentView("cs_dialog_gitcode");
	}

	@Override
	protected void findViewById() {
		mTxtTitle = (TextView) findViewById("txt_gitcode_title");
		mTxtName = (TextView) findViewById("txt_gitcode_name");
		mTxtMsg = (TextView) findViewById("txt_gitcode_msg");
		mTxtCard = (TextView) findViewById("txt_gitcode_card");
		mBtnCopy = (Button) findViewById("btn_gitcode_copy");
		mImgClose = (ImageView) findViewById("img_gitcode_close");
	}

	@Override
	protected void processLogic() {
		mTxtTitle.setText(title);
		mTxtName.setText(gitName);
		mTxtMsg.setText(gitMsg);
		mTxtCard.setText(card);
	}

	@Override
	protected void setListener() {
		mBtnCopy.setOnClickListener(this);
		mImgClose.setOnClickListener(this);
	}

	@Override
	public void show() {
		super.show();
		// 同一个礼包码只弹一次
		SharedPreferenceUtil.savePreference(getContext(), card, true);
	}
}
