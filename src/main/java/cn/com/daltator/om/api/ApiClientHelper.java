/*
 * Builds the User-Agent string sent with API requests from fixed tokens, the app's version, the OS
 * release, the device model and the app id, all joined by slashes.
 */
package cn.com.daltator.om.api;

import android.os.Build;

import cn.com.daltator.om.AppContext;

public class ApiClientHelper {
	
	public static final String APP_TYPE = "OM";
	public static String CLIENT = "android";
	private static String FORMAT = "json";
	
	public static String getUserAgent(){
		StringBuilder ua=new StringBuilder();
		ua.append("BMhouse");
		// Version name and code are joined by an underscore; for example, name 1.2 and code 5 give
		// "BMhouse/1.2_5/android/...".
		ua.append('/'+ AppContext.getInstance().getPackageInfo().versionName+'_'+AppContext.getInstance().getPackageInfo().versionCode);//app版本信息
		ua.append("/android");//客户端
		ua.append('/'+Build.VERSION.RELEASE);//系统版本
		ua.append('/'+Build.MODEL); //手机型号
		ua.append('/'+ AppContext.getInstance().getAppId());
		return ua.toString();
	}
}
