/*
 * A RelativeLayout that stacks a zoomable image view and a circle mask view, and crops the picture
 * through the zoom view. The constructor reads four styled attributes, inflates the child layout
 * into itself, and binds both children. It then passes the same horizontal padding value to both
 * children, and the mask colour and border settings to the circle view only.
 */
package cn.com.daltator.om.widget.photoclip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.daltator.om.R;
import cn.com.daltator.om.utils.ViewUtil;
import cn.com.daltator.om.widget.BitmapUtils;

public class ClipImageLayout extends RelativeLayout {

    @Bind(R.id.v_zoom)
    ClipZoomImageView vZoom;
    @Bind(R.id.v_circle)
    BlankCenterView vCircle;

    private int horizontalPadding;
    private int borderColor;
    private int borderWidth;
    private int maskColor;

    public ClipImageLayout(Context context, AttributeSet attrs)

    {
        super(context, attrs);
        // Styleable indices: 0 mask color, 1 border color, 2 border width, 3 horizontal padding
        TypedArray attribute = context.obtainStyledAttributes(attrs, R.styleable.ClipImageLayout);
        // These defaults apply when an attribute is absent: a translucent black mask, an opaque
        // white border, a 4 px border and 40 px of padding. The two size defaults are raw pixels,
        // not dp.
        maskColor = attribute.getColor(0, 0x66000000);
        borderColor = attribute.getColor(1, 0xFFFFFFFF);
        borderWidth = attribute.getDimensionPixelSize(2, 4);
        horizontalPadding = attribute.getDimensionPixelSize(3, 40);

        // Recycled before inflating, because all four values have already been copied into fields.
        attribute.recycle();

        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_clip, this);
        // Binding has to follow the inflate so the child ids exist, because the vCircle and vZoom
        // calls below need both fields set.
        ButterKnife.bind(this);
        vCircle.setHorizontalPadding(horizontalPadding);
        vCircle.setBorderColor(borderColor);
        vCircle.setBorderWidth(borderWidth);
        vCircle.setMaskColor(maskColor);

        vZoom.setHorizontalPadding(horizontalPadding);
    }

    public Bitmap clip() {
        return vZoom.clip();
    }

    public void setBitmap(String path){
        // The screen width and height are passed as the target size when decoding the file at
        // path.
        int width = ViewUtil.getScreenWidth(getContext());
        int height = ViewUtil.getScreenHeight(getContext());
        Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromSD(path, width,height);
        vZoom.setImageBitmap(bitmap);
    }

}
