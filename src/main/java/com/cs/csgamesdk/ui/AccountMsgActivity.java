/*
 * Shows a read-only list of device and game details, one label and one value per row. Labels go
 * into keys in loadViewLayout and values are gathered into values in getExtraParams, in the same
 * order. AccountAdapter then pairs the two lists by row position. Only the back image closes the
 * screen.
 */
package com.cs.csgamesdk.ui;

import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.Constants;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountMsgActivity extends BaseActivity{

	private ListView lv_account_msg;
	private ImageView img_back;
	/**
	 * Parallel to keys, so index i of each list forms one row. Adding, removing or reordering an
	 * entry in only one list shifts every later label onto the wrong value.
	 */
	private List<String> values = new ArrayList<String>();
	private List<String> keys = new ArrayList<String>();
	private AccountAdapter adapter;
	
	@Override
	public void onClick(View v) {
		if(v.getId()== ResourceUtil.getId(mContext, "img_floatmenu_back")){
			finish();
		}
	}

	@Override
	protected void findViewById() {
		lv_account_msg = (ListView) findViewById("lv_account_msg");
		img_back = (ImageView) findViewById("img_floatmenu_back");
		// The activity is its own click listener, so taps on the back image arrive in onClick
		// above.
		img_back.setOnClickListener(this);
	}

	@Override
	protected void loadViewLayout() {
		setContentView("cs_account_msg");
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR); 
		keys.add("设备系统");
		keys.add("设备model");
		keys.add("设备分辨率");
		keys.add("游戏version");
		keys.add("运营商");
		keys.add("SDK版本");
		keys.add("游戏包名");
		keys.add("游戏server");
		keys.add("设备标识");
		keys.add("游戏Id");
		keys.add("网络类型");
		keys.add("游戏别名");
	}

	@Override
	protected void processLogic() {
		adapter = new AccountAdapter();
		// values is created at declaration and never reassigned. If it is empty, the list simply
		// shows zero rows, because getCount reads values.size().
		if(values!=null){
		lv_account_msg.setAdapter(adapter);
		}
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void getExtraParams() {
		String imei = DeviceManager.getInstance().getImei(this);//IMEI
		String model  = android.os.Build.MODEL;
		String os = "Android "+ android.os.Build.VERSION.RELEASE;
		String networktype = NetWorkUtil.getNetworkType(this);
		String server = CSGameSDK.mGameParams.getDeveloperServer();
		String sdkVersion = Constants.SDK_VERSION;
		String packname = this.getPackageName(); 
		String gameId =  CSGameSDK.mGameParams.getGameId();
		String gameName = CSGameSDK.mGameParams.getGame();
		String display = DevicesUtil.getDisplay(this);//分辨率
		String operator = DevicesUtil.getCarrierType(this);//运营商
		String gameVersion = DevicesUtil.getVersionCode(this)+"";//游戏版本号
		
		// Both a null and an empty carrier string become "unknown", so that row never shows blank
		// text.
		if(operator ==null || operator.equals("")){
			operator = "unknown";
		}		
		
		values.add(os);
		values.add(model);
		values.add(display);
		values.add(gameVersion);
		values.add(operator);
		values.add(sdkVersion);
		values.add(packname);
		values.add(server);
		values.add(imei);
		values.add(gameId);
		values.add(networktype);
		values.add(gameName);
	}
	
	class AccountAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The row count comes from values, not keys. keys.get(position) in getView would throw
			// if values ever held more entries than keys.
			return values.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// The view argument is ignored, so every call inflates a fresh row. Text is looked up
			// by resource name at runtime through ResourceUtil.
			final View contentView = LayoutInflater.from(AccountMsgActivity.this).inflate(ResourceUtil.getLayoutId(
					AccountMsgActivity.this, "cs_adapter_accountfind"), parent, false);
			TextView  tv_key = (TextView) contentView.findViewById(ResourceUtil.getId(AccountMsgActivity.this, "txt_accountfind_username"));
			TextView  tv_content = (TextView) contentView.findViewById(ResourceUtil.getId(AccountMsgActivity.this, "txt_accountfind_logintime"));
			
			tv_key.setText(keys.get(position));
			tv_content.setText(values.get(position));
			
			return contentView;
		}
		
		
	}

}
