/*
 * Binds the playback activity's video view field from the view with id video_view and clears it on
 * unbind; findRequiredView fails when that view is missing, and castView converts the found view
 * to the field's type.
 */
package cn.com.daltator.om.module.live;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.daltator.om.R;
import cn.com.daltator.om.module.live.media.PlayBackVideoView;

public class PlaybackActivity$$ViewBinder<T extends PlaybackActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_view, "field 'playBackVideoView'");
    target.playBackVideoView = finder.castView(view, R.id.video_view, "field 'playBackVideoView'");
  }

  @Override
  public void unbind(T target) {
    target.playBackVideoView = null;
  }
}
