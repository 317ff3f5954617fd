/*
 * Hosts a PDF fragment full screen. Callers start it through actStart, which puts the url, an
 * optional local path and a page into the intent. onBeforeSetContentLayout reads these back.
 * initView then builds a FullPDFViewFragment from a path-and-page bundle when a path exists, and
 * from a url bundle otherwise. Back presses reach the fragment before the activity closes, and
 * opening and closing use slide animations.
 */
package cn.com.daltator.om.module.document;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.module.base.BaseFragmentActivity;

/**
 * 全屏浏览PDF
 */

public class PDFViewFragmentActivity extends BaseFragmentActivity {
    /**
     * Url-only variant: the path is null and the page is 0, so initView takes the url bundle.
     */
    public static void actStart(Fragment fragment, String url, int requestCode) {
        actStart(fragment, url, null, 0, requestCode);
    }

    public static void actStart(Fragment fragment, String url, String path, int page, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), PDFViewFragmentActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("path", path);
        intent.putExtra("page", page);
        fragment.startActivityForResult(intent, requestCode);
        // The animation is set on the calling activity right after the start, so it applies to
        // this transition.
        fragment.getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.fade_out);
    }

    private int page = 0;
    private String path, url;

    @Override
    protected void onBeforeSetContentLayout(Bundle savedInstanceState) {
        super.onBeforeSetContentLayout(savedInstanceState);
        page = getIntent().getIntExtra("page", 0);
        path = getIntent().getStringExtra("path");
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pdfview;
    }

    private FullPDFViewFragment fragment;

    @Override
    public void initView(View root) {
        Bundle args;
        // A null or empty path falls back to the url, and the page is then ignored.
        if (TextUtils.isEmpty(path)) {
            args = BasePDFViewFragment.getBundle(url);
        } else {
            args = BasePDFViewFragment.getBundle(path, page);
        }
        fragment = FullPDFViewFragment.newInstance(this, args);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.layout_fragment, fragment, "PDFViewFragment");
        // Allowing state loss avoids an exception if the state is already saved, but the
        // transaction may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase resultBase) {

    }

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            // The fragment gets its back() call first; super is still called afterwards, whatever
            // back() does.
            fragment.back();
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // The close animation is set after finish so it replaces the default exit transition.
        overridePendingTransition(0, R.anim.bottom_out);
    }
}
