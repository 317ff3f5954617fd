/*
 * Persists the app's login and client state as single keys in the default SharedPreferences: a
 * login token string, the user profile as fastjson JSON, user and client ids, location strings,
 * video playback preferences, a new-version flag, a play time and a jump URI. Each getter reads
 * one key with a fixed default, and each setter writes one key with commit(), which writes
 * synchronously and so blocks the calling thread on disk I/O. clearData() resets only the token
 * and the user info; every other key survives logout.
 */
package cn.com.daltator.om.utils.manager;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.com.daltator.om.AppContext;
import cn.com.daltator.om.api.model.user.TokenBean;
import cn.com.daltator.om.api.model.user.UserInfo;
import cn.com.daltator.om.utils.LogUtil;

import com.alibaba.fastjson.JSON;

public class ClientStateManager {

    /**
     * These strings are the on-disk key names; renaming one makes values saved under the old name
     * unreachable, and the lowercase client_id key must keep its exact case for the same reason.
     */
    private final static String LOGIN_TOKEN_KEY = "LOGIN_TOKEN_KEY"; //请求头中的token
    private final static String USER_INFO_KEY = "USER_INFO_KEY"; //用户信息
    private final static String USER_ID = "USER_ID"; //用户id
    private final static String LATITUDE = "LATITUDE"; //地址纬度
    private final static String LONGITUDE = "LONGITUDE"; //地址经度
    private final static String ALTITUDE = "ALTITUDE"; //地址海拔
    private final static String SCREEN_STATE = "SCREEN_STATE"; //视频横竖屏状态
    private final static String PLAY_WITH_NET = "PLAY_WITH_NET"; //处于非wifi连接时是否继续播放
    private final static String NEW_VERSION = "NEW_VERSION"; //检测是否有新版本
    private final static String CLIENT_ID = "client_id"; //客户端id
    private static final String PLAY_TIME="PLAY_TIME";  //播放时间
    private static final String URI_STRING = "URI_STRING";



    /*
    * 退出登录
    * */
    public static void clearData() {
        // Both setters store an empty string rather than removing their key, so after logout the
        // getters behave as on a fresh install.
        setLoginToken(null);
        setUserInfo(null);
    }

    /*
    * 获得登录的token
    * */
    public static String getLoginToken() {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
        // The empty-string default lets callers detect a missing login with an emptiness check.
        return pre.getString(LOGIN_TOKEN_KEY, "");
    }

    /*
    * 设置登录的token
    * */
    public static boolean setLoginToken(TokenBean tokenBean) {
        // Builds "tokenType accessToken"; for example, type "Bearer" and token "abc" give "Bearer
        // abc", a missing type gives " abc" with a leading space, and a missing access token
        // leaves just the type.
        String token = "";
        if (tokenBean != null){
            if (!TextUtils.isEmpty(tokenBean.tokenType)){
                token += tokenBean.tokenType;
            }
            if (!TextUtils.isEmpty(tokenBean.accessToken)){
                token = token + " " + tokenBean.accessToken;
            }
        }
        try {
            SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
            // commit()'s own boolean is not checked, so this method returns true whenever no
            // exception is thrown.
            pre.edit().putString(LOGIN_TOKEN_KEY, token).commit();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /*
    * 获得登录的用户id
    * */
    public static String getUserId() {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
        return pre.getString(USER_ID, "");
    }

    /*
    * 设置登录的用户id
    * */
    public static boolean setUserId(String userId) {
        try {
            SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
            // Android treats putString with a null value as remove(), after which getUserId()
            // returns its "" default.
            pre.edit().putString(USER_ID, userId).commit();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /*
    * 获得登录的用户信息
    * */
    public static UserInfo getUserInfo() {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
        // A missing or empty entry yields null, which is the logged-out state; a stored string
        // that is not valid JSON makes fastjson throw from here.
        String userStr = pre.getString(USER_INFO_KEY, "");
        if (!TextUtils.isEmpty(userStr)){
            return JSON.parseObject(userStr, UserInfo.class);
        }else return null;
    }

    /*
    * 存储用户信息
    * */
    public static void setUserInfo(UserInfo userInfo) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
        if (userInfo != null){
            pre.edit().putString(USER_INFO_KEY, JSON.toJSONString(userInfo)).commit();
        }else{
            // Storing "" instead of removing the key is read back by getUserInfo() the same way as
            // an absent entry.
            pre.edit().putString(USER_INFO_KEY, "").commit();
        }
    }

    /*
    * 获得地址纬度
    * */
    public static String getLatitude() {
        // Some methods pass getApplicationContext() and others the AppContext instance itself;
        // getDefaultSharedPreferences names the file after the package, so both reach the same
        // file.
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getApplicationContext());
        // The string "999" is returned until setLatitude has stored a value; setLongitude and
        // getLongitude follow the same pattern.
        return pre.getString(LATITUDE, "999");
    }

    /**
     * 设置地址纬度
     */
    public static boolean setLatitude(String latitude) {
        try {
            SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getApplicationContext());
            pre.edit().putString(LATITUDE, latitude).commit();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获得地址经度
     */
    public static String getLongitude() {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getApplicationContext());
        return pre.getString(LONGITUDE, "999");
    }

    /**
     * 设置地址经度
     */
    public static boolean setLongitude(String longitude) {
        try {
            SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getApplicationContext());
            pre.edit().putString(LONGITUDE, longitude).commit();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获得地址海拔
     */
    public static String getAltitude() {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getApplicationContext());
        // Altitude defaults to the string "0" when nothing has been stored.
        return pre.getString(ALTITUDE,"0");
    }

    /**
     * 设置地址海拔
     */
    public static boolean setAltitude(String altitude) {
        try {
            SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getApplicationContext());
            pre.edit().putString(ALTITUDE, altitude).commit();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getClientId(){
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
        return pre.getString(CLIENT_ID, "");
    }

    public static boolean setClientId(String clientId){
        try {
            SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
            pre.edit().putString(CLIENT_ID, clientId).commit();
            return true;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * 获取视频横竖屏状态，默认为0
     */
    public static int getScreenState(){
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getApplicationContext());
        // Returns 0 until setScreenState stores another value.
        return pre.getInt(SCREEN_STATE,0);
    }

    /**
     * 设置视频横竖屏状态
     */
    public static boolean setScreenState(int state){
        try {
            SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getApplicationContext());
            pre.edit().putInt(SCREEN_STATE,state).commit();
            return true;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * 判断处于非wifi连接状态下是否继续播放
     */
    public static boolean isPlayWithNet(){
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getApplicationContext());
        // Defaults to false, so playback on a non-wifi connection is off until the user enables
        // it.
        return pre.getBoolean(PLAY_WITH_NET,false);
    }

    /**
     * 设置处于非wifi连接状态下是否继续播放
     */
    public static boolean setPlayWithNet(boolean isNet){
        try{
            SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getApplicationContext());
            pre.edit().putBoolean(PLAY_WITH_NET,isNet).commit();
            return true;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * 获取是否有新版本
     */
    public static boolean hasNewVersion(){
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getApplicationContext());
        // Defaults to false when no version check has stored a result.
        return pre.getBoolean(NEW_VERSION,false);
    }

    public static boolean setNewVersion(boolean hasNewVersion){
        try {
            SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getApplicationContext());
            pre.edit().putBoolean(NEW_VERSION,hasNewVersion).commit();
            return true;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * 设置播放时间
     */
    public static boolean setPlayTime(long time){
        try {
            SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getApplicationContext());
            pre.edit().putLong(PLAY_TIME,time).commit();
            // Every write of the play time is also logged under the tag "tests".
            LogUtil.i("tests","setPlayTime="+time);
            return true;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * 获取播放时间
     */
    public static long getPlayTime(){
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getApplicationContext());
        // Returns 0 when no play time has been saved.
        return pre.getLong(PLAY_TIME,0);
    }

    /**
     * 获取uri跳转字符串
     */
    public static String getJumpUri(){
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getApplicationContext());
        return pre.getString(URI_STRING,"");
    }
    public static boolean setJumpUri(String uriString){
        try {
            SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getApplicationContext());
            // A null uriString removes the key, so getJumpUri() then returns "".
            pre.edit().putString(URI_STRING,uriString).commit();
            return true;
        }catch (Exception e){
            return false;
        }
    }
}
