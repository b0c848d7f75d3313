/*
 * Binds camera album entries to a two-column grid of cards. A full bind (no payloads) sizes and
 * spaces each card from the screen width, sets the type icon, title and state icon, then loads the
 * thumbnail through Universal Image Loader. The loader options crop non-square bitmaps to their
 * left half. refreshItem notifies with PAYLOAD_UPDATE_STATE, so only updateStateIcon reruns and
 * the thumbnail is not reloaded. The RecyclerView callbacks delegate to createFileViewHolder,
 * bindFileViewHolderWithPayloads and releaseHolder.
 */
package com.lanlevan.quanjingpai.ui.album.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.album.AlbumAdapter;
import com.lanlevan.quanjingpai.ui.album.AlbumItemListener;
import com.lanlevan.quanjingpai.ui.album.ToggleFileInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.List;

/**
 * 相机专辑适配器.
 */

public class CameraAlbumAdapter extends AlbumAdapter {
    /**
     * Payload that refreshItem passes to notifyItemChanged. A bind whose first payload equals this
     * boxed int redraws only the state icon.
     */
    private final static int PAYLOAD_UPDATE_STATE = 3;
    private Context context2;
    /**
     * Built once in the constructor and shared by every thumbnail load.
     */
    private DisplayImageOptions imageOptions;

    /**
     * Every bind, with or without payloads, goes through bindFileViewHolderWithPayloads. The cast
     * assumes each holder came from createFileViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindFileViewHolderWithPayloads((FileViewHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFileViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        releaseHolder((FileViewHolder) holder);
    }

    public CameraAlbumAdapter(Context context, AlbumItemListener listener) {
        super(context, listener);
        this.context2 = context;
        // One placeholder drawable covers an empty URI, loading and failure. Images are cached in
        // memory and on disk, are not scaled, and are decoded as ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.detu_logo_empty_2)
                .showImageOnLoading(R.mipmap.detu_logo_empty_2).showImageOnFail(R.mipmap.detu_logo_empty_2).imageScaleType(ImageScaleType.NONE).cacheInMemory(true).cacheOnDisk(true).preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bmp) {
                        // Square bitmaps pass through unchanged. Any other shape keeps only its
                        // left half: a 2000x1000 image becomes 1000x1000. The source is recycled
                        // because createBitmap returned a separate smaller bitmap.
                        if (bmp.getWidth() != bmp.getHeight()) {
                            //宽度被裁掉一半
                            Bitmap newBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth() / 2, bmp.getHeight());
                            bmp.recycle();
                            return newBmp;
                        }
                        return bmp;
                    }
                }).displayer(new SimpleBitmapDisplayer()).bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    @Override
    public FileViewHolder createFileViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without attaching, since RecyclerView attaches item views itself.
        View view = inflater.inflate(R.layout.item_camera_album, parent, false);
        return new FileViewHolder(view);
    }

    /**
     * Runs the base recycle handling, then logs the title the recycled card was showing.
     */
    public void releaseHolder(FileViewHolder holder) {
        super.onViewRecycled(holder);
        LogUtil.i("devtrace", "onBindViewHolder-onViewRecycled:" + holder.titleText.getText().toString());
    }

    @Override
    public void bindFileViewHolderWithPayloads(final FileViewHolder holder, int position, final List<Object> payloads) {
        // A null or empty payload list means a full bind. Otherwise only the first payload is
        // checked.
        if (payloads == null || payloads.isEmpty()) {
            // Both variables refer to the same LayoutParams object, so width, height and margins
            // all land on the frame. The cast requires the frame's parent to supply margin params.
            ViewGroup.LayoutParams params = holder.frame.getLayoutParams();
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) holder.frame.getLayoutParams();
            // Two columns with a 2:1 cell, between two outer paddings and the gap. For example,
            // screenWidth 1080, spacing 20 and padding 40 give a width of 490 and a height of 245.
            params.width = (screenWidth - spacing - 2 * padding) / 2;
            params.height = params.width / 2;

            // Even positions form the left column, with the outer padding on the left. Odd
            // positions form the right column, with the gap on the left and the padding on the
            // right. With padding 40 and spacing 20 a row reads 40, cell, 20, cell, 40.
            if (position % 2 == 0) {
                marginParams.leftMargin = padding;
                marginParams.rightMargin = 0;
            } else {
                marginParams.leftMargin = spacing;
                marginParams.rightMargin = padding;
            }
            // Every cell gets the padding above it, which also separates the rows.
            marginParams.topMargin = padding;

            ToggleFileInfo info = files.get(position);
            // picMode 3, 6 and 7 select the picture, video and pano icons. Any other value clears
            // the icon.
            switch (info.getPicMode()) {
                case 3:
                    holder.typeIcon.setImageResource(R.mipmap.type_picture);
                    break;
                case 6:
                    holder.typeIcon.setImageResource(R.mipmap.type_video);
                    break;
                case 7:
                    holder.typeIcon.setImageResource(R.mipmap.type_pano);
                    break;
                default:
                    holder.typeIcon.setImageDrawable(null);
                    break;
            }
            boolean showLive = info.isSeeSelf();
            holder.seeSelfIcon.setVisibility(showLive == true ? View.VISIBLE : View.GONE);
            holder.titleText.setText(info.getTitle());
            // The state text and progress views are hidden on every full bind, because a recycled
            // holder can still show them from another entry.
            holder.stateText.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
            holder.seeSelfIcon.setVisibility(showLive ? View.VISIBLE : View.GONE);
            updateStateIcon(holder, position);
            // The tag records which thumbnail URL this view was bound to. The completion log reads
            // it back beside the URI that finished.
            holder.avatar.setTag(info.getThumburl());
            // The listener only logs. Display, placeholders and cropping all come from
            // imageOptions.
            ImageLoader.getInstance().displayImage(info.getThumburl(), holder.avatar, imageOptions, new
                    ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            LogUtil.i("devtrace", "onLoadingStarted:" + imageUri);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            LogUtil.i("devtrace", "onLoadingFailed:" + imageUri + "," + failReason.getCause() + "," + failReason.getType());
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            LogUtil.i("devtrace", "onLoadingComplete:" + imageUri + ",tag:" + holder.avatar.getTag());
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            LogUtil.i("devtrace", "onLoadingCancelled:" + imageUri);
                        }
                    });
        } else {
            // Only the first payload is examined. equals compares it as a boxed Integer, so a
            // payload of another type or value changes nothing.
            Object obj = payloads.get(0);
            if (obj.equals(PAYLOAD_UPDATE_STATE)) {
                updateStateIcon(holder, position);
            }
        }
    }

    /**
     * fileState 0 shows the checked or normal icon from info.checked. States 1 to 3 show the
     * upload icon and 4 to 6 the download icon. Any other value leaves the icon the holder already
     * had.
     */
    private void updateStateIcon(FileViewHolder holder, int position) {
        ToggleFileInfo info = files.get(position);
        int fileState = info.getFileState();
        if (fileState == 0) {
            if (info.checked) {
                holder.stateIcon.setImageResource(R.mipmap.state_checked);
            } else {
                holder.stateIcon.setImageResource(R.mipmap.state_normal);
            }
        } else if (fileState == 1) {
            holder.stateIcon.setImageResource(R.mipmap.state_upload);
        } else if (fileState == 2) {
            holder.stateIcon.setImageResource(R.mipmap.state_upload);
        } else if (fileState == 3) {
            holder.stateIcon.setImageResource(R.mipmap.state_upload);
        } else if (fileState == 5) {
            holder.stateIcon.setImageResource(R.mipmap.state_download);
        } else if (fileState == 4) {
            holder.stateIcon.setImageResource(R.mipmap.state_download);
        } else if (fileState == 6) {
            holder.stateIcon.setImageResource(R.mipmap.state_download);
        }
        //根据列表模式显示状态
        if (selectable) {
            holder.stateIcon.setVisibility(View.VISIBLE);
        } else {
            holder.stateIcon.setVisibility(View.GONE);
        }
        holder.hoverView.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Finds the entry with indexOfFile and issues a partial change, so only its state icon
     * refreshes. An entry not in the list gives -1 and is ignored.
     */
    public void refreshItem(ToggleFileInfo changedInfo) {
        int idx = indexOfFile(changedInfo);
        if (idx != -1) {
            this.notifyItemChanged(idx, PAYLOAD_UPDATE_STATE);
        }
    }
}
