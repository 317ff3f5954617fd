/*
 * Draws a row of overlapping circular avatars loaded with Glide. setAvatars rebuilds the ImageView
 * children only when the count differs from the last call, which orgAvatarNum remembers, and then
 * reloads every image, so lists of the same size just swap pictures. Child i sits at left margin
 * (num - 1 - i) * step and shows avatars[num - 1 - i]. The first URL is therefore leftmost and,
 * being added last, is drawn on top.
 */
package cn.com.daltator.om.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.daltator.om.AppContext;
import cn.com.daltator.om.R;
import cn.com.daltator.om.module.live.utils.ScreenUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * 组装的多个头像View
 */
public class MultipleAvatar extends RelativeLayout {

    private int orgAvatarNum = 0;
    /**
     * 24dp avatars overlapping by 4dp give a 20dp step; three avatars sit at 40, 20 and 0dp.
     */
    private final int avatarWidth = ScreenUtil.dip2px(24);
    private final int distance = ScreenUtil.dip2px(4);

    public MultipleAvatar(@NonNull Context context) {
        super(context);
        init();
    }

    public MultipleAvatar(@NonNull Context context,
                          @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    public void setAvatars(List<String> avatars) {
        // A null list leaves the views untouched; an empty one removes them and stops.
        if (avatars != null) {
            int num = avatars.size();
            int step = avatarWidth - distance;

            //新旧用户头像数目不一致，Layout重绘
            if (num != orgAvatarNum) {
                removeAllViews();
                orgAvatarNum = num;

                if (num == 0) {
                    return;
                }
                for (int i = 0; i < num; i++) {
                    ImageView iv = new ImageView(getContext());
                    LayoutParams layoutParams = new LayoutParams(avatarWidth,
                                                                 avatarWidth);
                    layoutParams.setMargins((num - 1 - i) * step, 0, 0, 0);
                    iv.setLayoutParams(layoutParams);
                    addView(iv, i);
                }
            }
            for (int i = 0; i < num; i++) {
                ImageView iv = (ImageView) getChildAt(i);
                String avatar = avatars.get(num - 1 - i);
                loadAvatar(iv, avatar);
            }

        }
    }

    private void loadAvatar(ImageView iv, String path) {

        //使用全局AppContext加载
        Context applicationContext = AppContext.getInstance()
                                               .getApplicationContext();
        int borderWidth = 1;
        int borderColor = applicationContext
                .getResources()
                .getColor(R.color.white);
        // Using the application context ties the Glide request to the app's lifecycle rather than
        // to an activity's; the original image data is cached on disk.
        Glide.with(applicationContext)
             .load(path)
             .centerCrop()
             .transform(new GlideCircleTransform(applicationContext,
                                                 borderWidth,
                                                 borderColor))
             .diskCacheStrategy(DiskCacheStrategy.SOURCE)
             .into(iv);
    }
}
