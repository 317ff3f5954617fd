/*
 * A full-screen pager that shows a list of picture paths, starting at a given index, with a dot
 * indicator. actStart puts the list and the index into the intent, and onBeforeSetContentLayout
 * copies them out. initView then wires up the adapter with long-press saving enabled and sets the
 * start page. Any photo tap closes the activity.
 */
package cn.com.daltator.om.widget.photopicker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.daltator.lib.view.ViewPagerFixed;
import cn.com.daltator.om.R;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.module.base.BaseFragmentActivity;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewerActivity extends BaseFragmentActivity implements PhotoPagerAdapter.PhotoViewClickListener {

    private static final String EXTRA_PHOTOS = "extra_photos";
    private static final String EXTRA_CURRENT_ITEM = "extra_current_item";
    private ViewPagerFixed mViewPager;
    private CirclePageIndicator indicator;
    private ArrayList<String> paths;
    private int currentItem = 0;
    private PhotoPagerAdapter mPagerAdapter;

    public static void actStart(Context context, List<String> paths, int currentItem) {
        Intent intent = new Intent(context, PhotoViewerActivity.class);
        // The cast means the caller must pass an ArrayList, because any other List type throws
        // ClassCastException here.
        intent.putStringArrayListExtra(EXTRA_PHOTOS, (ArrayList<String>) paths);
        intent.putExtra(EXTRA_CURRENT_ITEM, currentItem);
        context.startActivity(intent);
    }

    @Override
    protected void onBeforeSetContentLayout(Bundle savedInstanceState) {
        paths = new ArrayList<>();
        ArrayList<String> pathArr = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        if (pathArr != null) {
            // Removes the first occurrence of the literal entry "000000" before the paths are
            // copied. A missing extra leaves the list empty.
            if (pathArr.contains("000000")) pathArr.remove("000000");
            paths.addAll(pathArr);
        }
        // When no index was passed, the pager opens on the first page.
        currentItem = getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_viewer;
    }

    @Override
    public void initView(View contentView) {
        mViewPager = (ViewPagerFixed) findViewById(R.id.vp_photos);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mPagerAdapter = new PhotoPagerAdapter(this, paths);
        mPagerAdapter.setCanLongClickToSave(true);
        mPagerAdapter.setPhotoViewClickListener(this);
        mViewPager.setAdapter(mPagerAdapter);
        // Called after setAdapter so the index refers to the adapter's pages.
        mViewPager.setCurrentItem(currentItem);
        // Keeps up to three pages on each side of the current one alive, so nearby images are not
        // rebuilt when swiping back.
        mViewPager.setOffscreenPageLimit(3);
        indicator.setViewPager(mViewPager);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        this.finish();
    }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {

    }
}
