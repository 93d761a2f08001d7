/*
 * Wraps an ad-conversion tracking library. init reads an encrypted app id and key from
 * assets/sdk.properties, decrypts them and initializes GDTAction. The event methods report
 * register, purchase, app start and add-to-cart only while the static OPEN flag is true. If init
 * finds either value missing, OPEN becomes false, and every later event call, and init itself,
 * does nothing.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cs.master.utils.decrypt.DecryptUtil;
import com.qq.gdt.action.GDTAction;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class GDTSDKUtil {

	    /**
	     * Public and mutable, so code outside this class can also switch tracking on or off.
	     */
	    public static boolean OPEN = true ;
	    
		public static void init(Context context) {
			if(OPEN){
				String dmpAppID = getDmpAppid (context);
				String dmpAppkey = getDmpAppkey (context);
				if(dmpAppID!=null&&!TextUtils.isEmpty(dmpAppID)&&dmpAppkey!=null&&!TextUtils.isEmpty(dmpAppkey)){
					Log.e("stat", "GDT init not null");
					OPEN = true ;
					GDTAction.init(context, dmpAppID, dmpAppkey);
					System.out.println("GDT init success");
				}else{
					Log.e("stat", "GDT init  null");
					OPEN = false ;
				}
			}
			
		}

		/** 注册 用户注册事件 */
		public static void logRegister(Context context){
			if(OPEN){
				Log.e("stat", "register");
				GDTAction.logAction("REGISTER");
			}
		}

		/**
		 * 支付 用户玩法付费事件
		 * 
		 * @param amount
		 *            支付金额
		 * @param productName
		 *            商品名称
		 */
		public static void pay(Context context, String amount, String productName){
			if(OPEN){
				Log.e("stat", "pay");
				try{
					  // 使用 JSONObject 封装在线或者事件附加的动态数据
						JSONObject actionParam = new JSONObject();
					  // The value is the integer amount times 100 times 0.7; for example "6" gives
					  // 600 × 0.7, that is 420. A non-integer amount throws NumberFormatException,
					  // which this catch does not handle.
					  actionParam.put("value", Integer.parseInt(amount)*100*0.7);
					  // 支付的商品名称
					  actionParam.put("name", productName); 
                      GDTAction.logAction("PURCHASE", actionParam);
		       }catch(JSONException e){
					  e.printStackTrace();
                }
			}
		}

		/**
		 * 启动 应用启动事件
		 * 
		 */
		public static void logStartApp(Context context){
			if(OPEN){
				Log.e("stat", "onResume");	
				JSONObject actionParam = new JSONObject();
							try{
							  // The IMEI from DevicesUtil is sent as outer_action_id; if the put
							  // fails, the event is still logged.
							  actionParam.put("outer_action_id", DevicesUtil.getIMEI(context));
							} catch(JSONException e){
							  e.printStackTrace();
							}
				GDTAction.logAction("START_APP",actionParam);
			}
		}

		public static void logAddToCart(){
			if(OPEN){
				Log.e("stat", "logAddToCart");
			   GDTAction.logAction("ADD_TO_CART");
			}
		}
		
		/**
		 * Loads the properties file on each call. It returns null when the file cannot be opened
		 * or the trimmed entry is blank, and otherwise returns the decrypted entry. getDmpAppkey
		 * does the same for "dmpAppkey".
		 */
		private static String getDmpAppid(Context context){
			String dmpAppID = null;
			Properties pro = new Properties();
			InputStream is;
			try {
				is = context.getAssets().open("sdk.properties");
				pro.load(is);
				is.close();
			} catch (IOException e) {
				return dmpAppID;
			}
			if (!TextUtils.isEmpty(pro.getProperty("dmpAppID","").trim()))
				dmpAppID = DecryptUtil.decrypt(pro.getProperty("dmpAppID","").trim());
			return dmpAppID;
		}
		private static String getDmpAppkey(Context context){
			String dmpAppkey = null;
			Properties pro = new Properties();
			InputStream is;
			try {
				is = context.getAssets().open("sdk.properties");
				pro.load(is);
				is.close();
			} catch (IOException e) {
				return dmpAppkey;
			}
			if (!TextUtils.isEmpty(pro.getProperty("dmpAppkey","").trim()))
				dmpAppkey = DecryptUtil.decrypt(pro.getProperty("dmpAppkey","").trim());
			return dmpAppkey;
		}
		

}
