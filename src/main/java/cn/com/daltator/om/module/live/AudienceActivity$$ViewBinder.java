/*
 * Binds an AudienceActivity's video view and tab container by resource id, failing if either is
 * missing from the layout; unbind nulls both fields again.
 */
package cn.com.daltator.om.module.live;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.com.daltator.om.R;
import cn.com.daltator.om.module.live.media.LiveVideoView;

public class AudienceActivity$$ViewBinder<T extends AudienceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_view, "field 'liveVideoView'");
    target.liveVideoView = finder.castView(view, R.id.video_view, "field 'liveVideoView'");
    view = finder.findRequiredView(source, R.id.layout_viewpager, "field 'layoutViewpager'");
    target.layoutViewpager = finder.castView(view, R.id.layout_viewpager, "field 'layoutViewpager'");
  }

  @Override public void unbind(T target) {
    target.liveVideoView = null;
    target.layoutViewpager = null;
  }
}
