/*
 * Shows the fixed nim_message_item_unknown layout; the inflate and bind steps are empty, so no
 * data from the message is shown.
 */
package cn.com.daltator.om.module.live.nim.viewholder;

import cn.com.daltator.om.R;

public class MsgViewHolderUnknown extends MsgViewHolderBase {

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_unknown;
    }

    @Override
    protected void inflateContentView() {
    }

    @Override
    protected void bindContentView() {
    }
}
