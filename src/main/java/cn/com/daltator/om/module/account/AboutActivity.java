/*
 * Shows the about-us, contact-us or legal-terms page in a web view, chosen by a type key passed at
 * launch. The type is read from the intent, sent to the server in initData, and the returned
 * content is handed to the web view through setData.
 */
package cn.com.daltator.om.module.account;

import android.content.Context;
import android.content.Intent;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.user.AboutusInfo;
import cn.com.daltator.om.common.WebViewActivity;

public class AboutActivity extends WebViewActivity{
    public static final String TYPE_ABOUT ="aboutus"; //关于我们
    public static final String TYPE_CONTACT ="contactus"; //联系我们
    public static final String TYPE_LAW ="law"; //法律条款及隐私说明

    private String type;

    /**
     * The title is worked out here from the type, so an unknown type opens the screen with an
     * empty title.
     */
    public static void actStart(Context cxt, String type){
        Intent it = new Intent(cxt, AboutActivity.class);
        it.putExtra("type",type);
        it.putExtra("title", getTypeString(cxt,type));
        cxt.startActivity(it);
    }

    private static String getTypeString(Context cxt ,String type){
        return TYPE_ABOUT.equals(type) ? cxt.getString(R.string.setting_about) :
                TYPE_CONTACT.equals(type) ? cxt.getString(R.string.setting_contact) :
                TYPE_LAW.equals(type) ? cxt.getString(R.string.setting_term) : "";
    }


    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();

        // The type has to be stored here, since initData sends it with the request.
        type = getIntent().getStringExtra("type");
    }

    @Override
    public void initData() {
        showWaitDialog();
        OMApi.getAboutusInfo(type, getNewHandler(0, AboutusInfo.class));
    }

    @Override
    public boolean isReceivedTitle() {
        return false;
    }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
        super.onSuccessResponse(requestCode, jsonString, result);
        // The cast holds because the handler made in initData was built with AboutusInfo.class.
        AboutusInfo data = (AboutusInfo) result.data;
        AboutusInfo.AboutusInfoBean aboutusInfo = data.aboutusInfo;
        setData(aboutusInfo.content);
    }


}
