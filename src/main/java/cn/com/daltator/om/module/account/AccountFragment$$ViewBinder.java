/*
 * Connects the account screen's views to AccountFragment's fields and sends its clicks to the
 * fragment. bind looks up each required view by id in source, casts it to the field's type and
 * assigns it. For each clickable id, bind also attaches a debounced listener that calls
 * target.onClick with the tapped view. unbind clears the same eighteen fields, so the fragment
 * stops holding views once its view is gone. AccountFragment's initView and later methods read
 * these fields, so they are null until bind has run. The ids and types here mirror the @Bind and
 * @OnClick annotations in AccountFragment, and changing one side without the other leaves a field
 * unset or a click unrouted.
 */
package cn.com.daltator.om.module.account;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.daltator.om.R;
import cn.com.daltator.om.module.account.view.AccountGroupTitleView;
import cn.com.daltator.om.widget.CircleView;

import com.makeramen.roundedimageview.RoundedImageView;

public class AccountFragment$$ViewBinder<T extends AccountFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // view is scratch space reused for every lookup, and each castView takes the view found
        // just before it, so a lookup and its cast must stay next to each other.
        View view;
        // findRequiredView fails when the id is missing from source, and castView fails when the
        // view is not of the field's type; both use the quoted text to name the field in the
        // error.
        view = finder.findRequiredView(source, R.id.img_head, "field 'imgHead'");
        target.imgHead = (RoundedImageView) finder.castView(view, R.id.img_head, "field 'imgHead'");
        view = finder.findRequiredView(source, R.id.txt_name, "field 'txtName'");
        target.txtName = (TextView) finder.castView(view, R.id.txt_name, "field 'txtName'");
        view = finder.findRequiredView(source, R.id.txt_hint, "field 'txtHint'");
        target.txtHint = (TextView) finder.castView(view, R.id.txt_hint, "field 'txtHint'");
        view = finder.findRequiredView(source, R.id.txt_focus_num, "field 'txtFocusNum'");
        target.txtFocusNum = (TextView) finder.castView(view, R.id.txt_focus_num, "field 'txtFocusNum'");
        view = finder.findRequiredView(source, R.id.txt_collect_num, "field 'txtCollectNum'");
        target.txtCollectNum = (TextView) finder.castView(view, R.id.txt_collect_num, "field 'txtCollectNum'");
        view = finder.findRequiredView(source, R.id.txt_track_num, "field 'txtTrackNum'");
        target.txtTrackNum = (TextView) finder.castView(view, R.id.txt_track_num, "field 'txtTrackNum'");
        view = finder.findRequiredView(source, R.id.layout_title, "field 'layoutTitle'");
        target.layoutTitle = (RelativeLayout) finder.castView(view, R.id.layout_title, "field 'layoutTitle'");
        view = finder.findRequiredView(source, R.id.live_recycler_view, "field 'liveRecyclerView'");
        target.liveRecyclerView = (RecyclerView) finder.castView(view, R.id.live_recycler_view, "field 'liveRecyclerView'");
        view = finder.findRequiredView(source, R.id.layout_live, "field 'layoutLive'");
        target.layoutLive = (FrameLayout) finder.castView(view, R.id.layout_live, "field 'layoutLive'");
        view = finder.findRequiredView(source, R.id.layout_study_title, "field 'layoutStudyTitle'");
        target.layoutStudyTitle = (AccountGroupTitleView) finder.castView(view, R.id.layout_study_title, "field 'layoutStudyTitle'");
        // This id backs both a field and the onClick method, so the description names both, and
        // the listener is attached to the same view that was just cast and stored.
        view = finder.findRequiredView(source, R.id.layout_setting, "field 'layoutSetting' and method 'onClick'");
        target.layoutSetting = (AccountGroupTitleView) finder.castView(view, R.id.layout_setting, "field 'layoutSetting'");
        // DebouncingOnClickListener ignores a click that arrives while an earlier debounced click
        // is still pending, so a fast double tap reaches onClick once. The clicked view is passed
        // on unchanged because onClick chooses its action by the view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // txt_empty is clickable so the empty-study prompt reaches onClick. There it only acts
        // when the user is logged out, by opening the login screen.
        view = finder.findRequiredView(source, R.id.txt_empty, "field 'txtEmpty' and method 'onClick'");
        target.txtEmpty = (TextView) finder.castView(view, R.id.txt_empty, "field 'txtEmpty'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.study_recycler_view, "field 'studyRecyclerView'");
        target.studyRecyclerView = (RecyclerView) finder.castView(view, R.id.study_recycler_view, "field 'studyRecyclerView'");
        // The id txt_main_message is bound to the field txtMessage as a CircleView; this pairing
        // is the only link between the two names.
        view = finder.findRequiredView(source, R.id.txt_main_message, "field 'txtMessage'");
        target.txtMessage = (CircleView) finder.castView(view, R.id.txt_main_message, "field 'txtMessage'");
        view = finder.findRequiredView(source, R.id.layout_message, "field 'layoutMessage' and method 'onClick'");
        target.layoutMessage = (RelativeLayout) finder.castView(view, R.id.layout_message, "field 'layoutMessage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
        target.mActionBar = (FrameLayout) finder.castView(view, R.id.action_bar, "field 'mActionBar'");
        view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
        target.scrollView = (NestedScrollView) finder.castView(view, R.id.scroll_view, "field 'scrollView'");
        view = finder.findRequiredView(source, R.id.txt_main_title, "field 'txtTitle'");
        target.txtTitle = (TextView) finder.castView(view, R.id.txt_main_title, "field 'txtTitle'");
        // The next five ids have no field, so only the click listener is attached and the found
        // view is never cast.
        view = finder.findRequiredView(source, R.id.layout_head, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.layout_focus, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.layout_collect, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.layout_track, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.layout_advice, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.imgHead = null;
        target.txtName = null;
        target.txtHint = null;
        target.txtFocusNum = null;
        target.txtCollectNum = null;
        target.txtTrackNum = null;
        target.layoutTitle = null;
        target.liveRecyclerView = null;
        target.layoutLive = null;
        target.layoutStudyTitle = null;
        target.layoutSetting = null;
        target.txtEmpty = null;
        target.studyRecyclerView = null;
        target.txtMessage = null;
        target.layoutMessage = null;
        target.mActionBar = null;
        target.scrollView = null;
        target.txtTitle = null;
    }
}
