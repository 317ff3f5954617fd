/*
 * Refreshes the stored login token when it is close to expiry. isRefreshToken() base64-decodes the
 * middle dot-separated segment of the saved token and reads its exp claim; if expiry is within two
 * days, or already past, OMApi.refresh is called with a handler built here. When the response has
 * responseCode 0, the handler stores the new TokenBean through ClientStateManager, calls
 * ApiHttpClient.refreshTokenHeader(), and posts a LoginEvent on the default EventBus. Transport
 * failures and non-zero codes are only logged, leaving the old token in place.
 */
package cn.com.daltator.om.utils.manager;

import android.text.TextUtils;
import android.util.Base64;

import cn.com.daltator.liblog.NetLogUtils;
import cn.com.daltator.om.AppContext;
import cn.com.daltator.om.api.ApiHttpClient;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.WithContextTextHttpResponseHandler;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.user.TokenBean;
import cn.com.daltator.om.event.LoginEvent;
import cn.com.daltator.om.utils.DateUtil;
import cn.com.daltator.om.utils.LogUtil;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;

public class TokenManager {

    /**
     * Does nothing when no token is stored or its payload cannot be read; each call that finds the
     * token near expiry sends its own refresh request.
     */
    public static void refreshToken(){
        if (isRefreshToken()){
            OMApi.refresh(TokenManager.getHandler(0, TokenBean.class));
        }
    }

    /**
     * 是否需要刷新token
     * @return true 刷新， false 不刷新
     */
    private static boolean isRefreshToken(){
        boolean isRefreshToken = false;
        String token = ClientStateManager.getLoginToken();
        if (!TextUtils.isEmpty(token)){
            try {
                // The stored value is "type access", for example "Bearer aaa.bbb.ccc", so the text
                // between the first and last dot is "bbb"; with fewer than two dots, substring
                // throws and the catch leaves the result false.
                String payload = token.substring(token.indexOf(".") + 1, token.lastIndexOf("."));
                // Any decode error, JSON error or missing exp claim also lands in the catch, so no
                // refresh is requested.
                byte[] payloadBytes = Base64.decode(payload, Base64.DEFAULT);

                String payloadJson = new String(payloadBytes);

                // exp is in seconds and is multiplied by 1000 to compare with
                // System.currentTimeMillis().
                long exp = new JsonParser().parse(payloadJson).getAsJsonObject().get("exp").getAsLong() * 1000;

                LogUtil.d("token out time =======>" + DateUtil.getTimeToM(exp));

                // The window is 2 * 24 * 3600 * 1000 = 172,800,000 ms, which fits in an int; an
                // exp 36 hours away leaves 129,600,000 ms and triggers a refresh, and an expired
                // token gives a negative difference and refreshes too.
                if (exp - System.currentTimeMillis() <= 2 * 24 * 3600 * 1000){
                    isRefreshToken = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isRefreshToken;
    }

    /**
     * Only request code 0, the refresh, is handled: it saves the token, then updates the client's
     * header, then notifies subscribers, in that order; other codes are ignored.
     */
    private static void onSuccessResponse(int requestcode, String responseString, ResultBase resultBase){
        switch (requestcode){
            case 0: //刷新token
                TokenBean tokenBean = (TokenBean) resultBase.data;
                ClientStateManager.setLoginToken(tokenBean);
                ApiHttpClient.refreshTokenHeader();
                EventBus.getDefault().post(new LoginEvent());
                break;
        }
    }

    /**
     * requestcode and clazz go to the superclass constructor, and getClazz() reads the class back
     * to type the data field.
     */
    private static WithContextTextHttpResponseHandler getHandler(final int requestcode, Class clazz){
        WithContextTextHttpResponseHandler handler  = new WithContextTextHttpResponseHandler("UTF-8", AppContext.getInstance(), requestcode, clazz) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    ResultBase resultBase = new ResultBase();

                    // A missing responseCode, responseMsg or isSuccess field makes get(...) return
                    // null and the getAs call throw, which the outer catch logs.
                    JsonObject objects = new JsonParser().parse(responseString).getAsJsonObject();

                    int responseCode = objects.get("responseCode").getAsInt();
                    String responseMsg = objects.get("responseMsg").getAsString();
                    boolean isSuccess = objects.get("isSuccess").getAsBoolean();

                    if (getClazz() != null){
                        JsonElement dataElement = objects.get("data");
                        if (dataElement != null){
                            resultBase.data = (new Gson()).fromJson(dataElement, getClazz());
                        }else{
                            // With no data element, "{}" is parsed, so data becomes a
                            // default-constructed instance rather than null.
                            resultBase.data = (new Gson()).fromJson("{}", getClazz());
                        }
                    }

                    resultBase.setResponseCode(responseCode);
                    resultBase.setResponseMsg(responseMsg);
                    resultBase.isSuccess = isSuccess;

                    // Success is judged only by responseCode 0, not by the isSuccess flag or the
                    // HTTP status.
                    if (resultBase.getResponseCode() == 0) {
                        // 成功响应中含有新token，不写入日志
                        NetLogUtils.dNetResponse("TAG_HTTP_RESPONSE_SUCCESS", getUuid(), System.currentTimeMillis(), String.valueOf(statusCode));
                        TokenManager.onSuccessResponse(requestcode, responseString, resultBase);
                    }else{
                        NetLogUtils.eNetResponse("TAG_HTTP_RESPONSE_NOT_SUCCESS", getUuid(), System.currentTimeMillis(), responseString, new Exception("resultBase.getResponseCode() = " + resultBase.getResponseCode() + "-->" + statusCode + " " + responseString));
                    }
                }catch (Exception e){
                    NetLogUtils.eNetResponse("TAG_HTTP_RESPONSE_EXCEPTION", getUuid(), System.currentTimeMillis(), statusCode + " " + responseString, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Transport-level failures are only logged; the stored token is left unchanged.
                NetLogUtils.eNetResponse("TAG_HTTP_RESPONSE_FAILURE", getUuid(), System.currentTimeMillis(), statusCode + " " + responseString, throwable);
            }
        };
        return handler;
    }
}
