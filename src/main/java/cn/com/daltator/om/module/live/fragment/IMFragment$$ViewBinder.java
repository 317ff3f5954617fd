/*
 * Binds IMFragment's six view fields by id through ButterKnife. Clicks on the input field and the
 * send button are routed to target.onClick through debouncing listeners. unbind nulls every field
 * again so the fragment holds no views after they are released.
 */
package cn.com.daltator.om.module.live.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.daltator.om.R;
import cn.com.daltator.om.module.live.nim.ui.listview.MessageListView;
import cn.com.daltator.om.widget.RelevanceEtButton;

public class IMFragment$$ViewBinder<T extends IMFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception when the id is absent from the layout, so every
    // bound view must exist in fragment_im.
    view = finder.findRequiredView(source, R.id.et_import, "field 'etImport' and method 'onClick'");
    target.etImport = (EditText) finder.castView(view, R.id.et_import, "field 'etImport'");
    // DebouncingOnClickListener ignores clicks that follow too closely after another, so a double
    // tap sends only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onClick'");
    target.btnSend = (RelevanceEtButton) finder.castView(view, R.id.btn_send, "field 'btnSend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // These views are bound as fields only and get no listeners.
    view = finder.findRequiredView(source, R.id.message_listview, "field 'messageListview'");
    target.messageListview = (MessageListView) finder.castView(view, R.id.message_listview, "field 'messageListview'");
    view = finder.findRequiredView(source, R.id.layout_notification, "field 'layoutNotification'");
    target.layoutNotification = (LinearLayout) finder.castView(view, R.id.layout_notification, "field 'layoutNotification'");
    view = finder.findRequiredView(source, R.id.txt_notification, "field 'txtNotification'");
    target.txtNotification = (TextView) finder.castView(view, R.id.txt_notification, "field 'txtNotification'");
    view = finder.findRequiredView(source, R.id.txt_msg_mute, "field 'txtMsgMute'");
    target.txtMsgMute = (TextView) finder.castView(view, R.id.txt_msg_mute, "field 'txtMsgMute'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields lets the destroyed view hierarchy be released while the fragment
    // instance lives on.
    target.etImport = null;
    target.btnSend = null;
    target.messageListview = null;
    target.layoutNotification = null;
    target.txtNotification = null;
    target.txtMsgMute = null;
  }
}
