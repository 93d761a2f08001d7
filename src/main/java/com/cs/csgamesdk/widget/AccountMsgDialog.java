/*
 * Shows a read-only list of device, network and game details as label/value rows. loadLayout fills
 * the labels, processLogic fills the values, and AccountAdapter pairs them by index, so both lists
 * must be appended in the same order and with the same count. BaseDialog runs these hooks from
 * onCreate, and the back image is the only control here that closes the dialog.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

/**
 * 账户信息界面
 */

public class AccountMsgDialog extends BaseDialog{

    private ListView lv_account_msg;
    /**
     * Filled in processLogic; entry i is shown beside label i in keys.
     */
    private List<String> values = new ArrayList<String>();
    /**
     * Labels in display order; each index must match the value at the same index in values.
     */
    private List<String> keys = new ArrayList<String>();
    private AccountAdapter adapter;
    private Context mContext;

    public AccountMsgDialog(Context context) {
        // The float constructor leaves full-screen mode off, so BaseDialog sizes the window from
        // 0.90; e.g. portrait at 720 px or wider gives a width of dip2px(378) and a height of that
        // width times 1.0666667 times 0.90.
        super(context,0.90f);
        this.mContext = context;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_account_msg");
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
    protected void findViewById() {
        lv_account_msg = (ListView) findViewById("lv_account_msg");
    }

    @Override
    protected void processLogic() {
        // The adapter reads values on each query, so values appended below after setAdapter still
        // show when the list is laid out after onCreate.
        adapter = new AccountAdapter();
        if(values != null){
            lv_account_msg.setAdapter(adapter);
        }
        String imei = DeviceManager.getInstance().getImei(mContext);
        String model = Build.MODEL;
        String os = "Android " + Build.VERSION.RELEASE;
        String netWorkType = NetWorkUtil.getNetworkType(mContext);

        String server = CSGameSDK.mGameParams.getDeveloperServer();
        String sdkVersion = Constants.SDK_VERSION;
        String packname = mContext.getPackageName();
        String gameId = CSGameSDK.mGameParams.getGameId();
        String gameName = CSGameSDK.mGameParams.getGame();
        String display = DevicesUtil.getDisplay(mContext);
        String operator = DevicesUtil.getCarrierType(mContext);
        // Concatenating with an empty string turns the version code into text for its row.
        String gameVersion = DevicesUtil.getVersionCode(mContext) + "";

        // A null or empty carrier string is shown as unknown rather than as a blank row.
        if(operator == null || operator.equals("")){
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
        values.add(netWorkType);
        values.add(gameName);
    }

    @Override
    protected void setListener() {
        findViewById("img_floatmenu_back").setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by resource name at run time, using the same name that setListener
        // used.
        if(view.getId() == ResourceUtil.getId(mContext, "img_floatmenu_back")){
            dismiss();
        }
    }


    class AccountAdapter extends BaseAdapter{

        public int getCount() {
            return values.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cs_adapter_accountfind"), parent, false);

            TextView key = (TextView) view.findViewById(ResourceUtil.getId(mContext, "txt_accountfind_username"));
            TextView value =	(TextView) view.findViewById(ResourceUtil.getId(mContext, "txt_accountfind_logintime"));
            // getCount follows values.size(), so keys must hold at least as many entries as values
            // for this lookup to stay in range.
            key.setText(keys.get(position));
            value.setText(values.get(position));
            return view;
        }
    }
}
