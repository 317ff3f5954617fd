/*
 * Raises and lowers an image view's elevation while it is touched, giving pressed feedback. On
 * press the Z translation comes from one dimension resource, and on release or cancel from
 * another. Every event is then passed to the parent class, so click and long-click handling still
 * works as usual.
 */
package cn.com.daltator.om.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.com.daltator.om.R;

import com.makeramen.roundedimageview.RoundedImageView;

public class RoundedImageViewForClick extends RoundedImageView {
    public RoundedImageViewForClick(Context context) {
        super(context);
    }

    public RoundedImageViewForClick(Context context, AttributeSet attrsr) {
        super(context, attrsr);
    }

    public RoundedImageViewForClick(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // setTranslationZ exists only from API 21, so older devices skip the elevation change and
        // get plain touch handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setTranslationZ(getResources().getDimension(R.dimen.translationZ_down));
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                setTranslationZ(getResources().getDimension(R.dimen.translationZ_up));
            }
        }
        return super.onTouchEvent(event);
    }
}
