/*
 * Supplies ViewPager pages that each show one picture from a list of paths. Each picture is loaded
 * with Glide into a zoomable PhotoView, with a loading overlay and an error image. A tap on a
 * photo is forwarded to the registered PhotoViewClickListener. When long-click saving is enabled,
 * a long press opens a save dialog that hands the page's path to FileUtil, and the download
 * callbacks post success or failure toasts through a Handler.
 */
package cn.com.daltator.om.widget.photopicker;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.daltator.om.R;
import cn.com.daltator.om.utils.DialogUtil;
import cn.com.daltator.om.utils.FileUtil;
import cn.com.daltator.om.utils.ViewUtil;
import cn.com.daltator.om.utils.download.DownLoadImageRunable;
import cn.com.daltator.om.widget.MultiChoiceDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter implements View.OnLongClickListener, DownLoadImageRunable.ImageDownLoadCallBack {

    /**
     * The constructor replaces this list with the caller's list, keeping a reference rather than a
     * copy. Later changes by the caller therefore show up after notifyDataSetChanged.
     */
    private List<String> paths = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private boolean canLongClickToSave = false;
    private Handler handler;


    public PhotoPagerAdapter(Context mContext, List<String> paths) {
        this.mContext = mContext;
        this.paths = paths;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        // Bound to the looper of the thread that builds the adapter. Both download callbacks post
        // through it, so the toasts run on that thread whatever thread reports the download.
        this.handler = new Handler();
    }

    /**
     * Public and may be null, in which case photo taps are ignored.
     */
    public PhotoViewClickListener listener;

    public void setPhotoViewClickListener(PhotoViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only read in instantiateItem, so pages that already exist keep their earlier long-click
     * behaviour until they are recreated.
     */
    public void setCanLongClickToSave(boolean canLongClickToSave) {
        this.canLongClickToSave = canLongClickToSave;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.item_preview, container, false);
        PhotoView imageView = (PhotoView) itemView.findViewById(R.id.iv_pager);
        final ImageView ivError = (ImageView) itemView.findViewById(R.id.iv_error);
        final FrameLayout pb = (FrameLayout) itemView.findViewById(R.id.fl_loading);
        // Each page starts with the loading overlay showing and the error image hidden until Glide
        // reports success or failure.
        ivError.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);

        String path = paths.get(position);
        Uri uri;
        // This is a prefix test only, so https URLs also match. Any other string, including a
        // relative path, is turned into a file URI.
        if (path.startsWith("http")) {
            uri = Uri.parse(path);
        } else {
            uri = Uri.fromFile(new File(path));
        }
        Glide.with(imageView.getContext())
                .load(uri)
                .crossFade()
                .listener(new RequestListener<Uri, GlideDrawable>() {

                    @Override
                    public boolean onException(Exception e, Uri model, Target<GlideDrawable> target,
                                               boolean isFirstResource) {
                        // Both callbacks return false, so Glide still applies the resource or the
                        // error to the target itself after the overlay is updated.
                        if (ivError != null) {
                            ivError.setVisibility(View.VISIBLE);
                            pb.setVisibility(View.GONE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (ivError != null) {
                            ivError.setVisibility(View.GONE);
                            pb.setVisibility(View.GONE);
                        }
                        return false;
                    }

                })
                .into(imageView);

        imageView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                if (listener != null)
                    listener.onPhotoTap(view, x, y);
            }
        });
        if (canLongClickToSave) {
            // The path is stored on the view so that onLongClick can read it back, because one
            // shared adapter instance serves as the listener for every page.
            imageView.setTag(R.id.tag_obj, path);
            imageView.setOnLongClickListener(this);
        }
        container.addView(itemView);
        return itemView;
    }

    @Override
    public boolean onLongClick(final View v) {
        DialogUtil.getSavePictureDialog(mContext, new MultiChoiceDialog.ClickItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Every dialog item runs the same save call with this page's path, and the adapter
                // receives the download result.
                FileUtil.savePictureToGallery(v.getTag(R.id.tag_obj).toString(), PhotoPagerAdapter.this);
            }
        }).show();
        // Returning false reports that the long click was not consumed.
        return false;
    }

    @Override
    public void onDownLoadSuccess(File file) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ViewUtil.toast(R.string.save_pic_success);
            }
        });
    }

    @Override
    public void onDownLoadFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ViewUtil.toast(R.string.save_pic_fail);
            }
        });
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and recreate every page on
        // notifyDataSetChanged. List edits therefore always appear, but each image is reloaded.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface PhotoViewClickListener {
        public void onPhotoTap(View view, float x, float y);
    }

}
