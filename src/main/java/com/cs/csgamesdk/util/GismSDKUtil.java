/*
 * Wraps a second analytics SDK in the same way as GDTSDKUtil. init reads three encrypted entries,
 * app id, name and channel, through getProperties, turns on GismSDK debug mode and initializes it.
 * The event methods report registration, payment, role creation and level-up, and mark
 * registration and payment as successful. All of them run only while OPEN is true, and a missing
 * entry at init clears OPEN for the later calls.
 */
package com.cs.csgamesdk.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cs.master.utils.decrypt.DecryptUtil;
import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GismSDKUtil {

	    /**
	     * Public and mutable; init clears it when any of the three properties is missing.
	     */
	    public static boolean OPEN = true ;
		
		public static void init(Application context) {
			
			if(OPEN){
				String gismAppID = getProperties(context,"gismAppID");
				String gismAppName = getProperties(context,"gismAppName");
				String gismAppCh = getProperties(context,"gismAppCh");
				if(gismAppID!=null&&!TextUtils.isEmpty(gismAppID)&&gismAppName!=null&&!TextUtils.isEmpty(gismAppName)&&gismAppCh!=null&&!TextUtils.isEmpty(gismAppCh)){
					Log.e("stat", "init not null");
					OPEN = true ;
			         //debug 模式
					GismSDK.debug();
					GismSDK.init(GismConfig.newBuilder(context)
							.appID(gismAppID)
							.appName(gismAppName)
							.appChannel(gismAppCh)
							.build()
					);
					System.out.println("GISM init success");
				}else{
					Log.e("stat", "init  null");
					OPEN = false ;
				}
			}
			
		}
		/**
		 * 注册
		 * @param regType:注册类型（自定义字符串）
		 */
		public static void logRegister(String regType){
			if(OPEN){
				Log.e("stat", "register");
				//注册事件
				GismSDK.onEvent(GismEventBuilder
						.onRegisterEvent()
						.isRegisterSuccess(true)
						.registerType(regType)
						.build()
				);
			}
		}

		/**
		 * 支付
		 * @param amount:支付金额
		 */
		public static void logPay(float amount){
			if(OPEN){
				Log.e("stat", "pay");
				//支付事件
				GismSDK.onEvent(GismEventBuilder
						.onPayEvent()
						.isPaySuccess(true)
						.payAmount(amount)
						.build()
				);
			}
		}

		/**
		 * 创建角色
		 *
		 */
		public static void logCreateRole(){
			if(OPEN){
				Log.e("stat", "createRole");
				//创建角色事件
				GismSDK.onEvent(GismEventBuilder
						.onRoleEVent()
						.build()
				);
			}
		}

		/**
		 * 角色升级
		 * @param level:升至等级
		 */
		public static void logLevelUp(int level){
			if(OPEN){
				Log.e("stat", "pay");
				//升级事件
				GismSDK.onEvent(GismEventBuilder
						.onUpgradeEvent()
						.level(level)
						.build()
				);
			}
		}
		
		/**
		 * 获取 配置文件 中的配置信息
		 * @param context
		 * @param key 属性key
		 * @return 解密后的值，缺失时为 null
		 */
		private static String getProperties(Context context,String key){ 
			// Reloads assets/sdk.properties on every call. A missing file or a blank trimmed entry
			// returns null; otherwise the trimmed entry is decrypted with DecryptUtil.
			String  value = null ;
			Properties pro = new Properties(); 
			InputStream is;
			 try {
				is = context.getAssets().open("sdk.properties");
				 pro.load(is); 
				 is.close();
			} catch (IOException e) {
				return value; 
			} 
			if(!TextUtils.isEmpty(pro.getProperty(key,"").trim())) value = DecryptUtil.decrypt(pro.getProperty(key,"").trim()); 
			return value;
		}

}
