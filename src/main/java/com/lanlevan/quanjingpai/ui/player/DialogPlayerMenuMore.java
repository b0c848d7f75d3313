/*
 * Shows a bottom dialog with a four-column grid of share icons and a cancel text. The constructor
 * picks one share-type array from the source's picture mode and data source, and the inner adapter
 * draws one icon per entry. Tapping an icon sends the entry's share type and this dialog to the
 * ShareMenuListener. For local sources, the tap is first gated by checkShareDuration, which
 * depends on the value set through setVideoTime. Cancel calls the listener's onCancel and closes
 * the dialog.
 */
package com.lanlevan.quanjingpai.ui.player;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.module.dialog.DTTipDialog;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.player.Picmode;
import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.module.net.player.PlayerData;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.share.ShareMenuListener;
import com.lanlevan.quanjingpai.ui.widget.AlphaChangeImageView;

/**
 * 更多窗口
 * 以网格展示分享入口，图标由分享类型值决定
 */

public class DialogPlayerMenuMore extends DTDialog implements View.OnClickListener {

    private static final String TAG = DialogPlayerMenuMore.class.getSimpleName();

    private PlaySourceInfo playSource;
    private ShareMenuListener listener;
    private TextView titleView;

    public static final int SPAN_COUNT = 4;
    private RecyclerView recyclerView;
    /**
     * -1 until setVideoTime is called. checkShareDuration lets any value below 31000 through, so
     * the default always passes.
     */
    private float videoTime = -1;

    // share type values, see bindIcon for the icon of each value
    private final int[] shareOrderPhoto = new int[]{
            ShareMenuListener.ACTION_SINA, ShareMenuListener.ACTION_WEIXIN, ShareMenuListener.ACTION_WEIXIN_CIRCLE, ShareMenuListener.ACTION_QQ, ShareMenuListener.ACTION_QZONE, ShareMenuListener.ACTION_FACEBOOK, ShareMenuListener.ACTION_TWITTER
    };

    private final int[] shareOrderLocal = new int[]{
            ShareMenuListener.ACTION_WEIXIN, ShareMenuListener.ACTION_WEIXIN_CIRCLE, ShareMenuListener.ACTION_QQ, ShareMenuListener.ACTION_QZONE, ShareMenuListener.ACTION_FACEBOOK, ShareMenuListener.ACTION_TWITTER, ShareMenuListener.ACTION_YOUTUBE
    };
    private final int[] shareOrderVideo = new int[]{
            ShareMenuListener.ACTION_SINA, ShareMenuListener.ACTION_WEIXIN, ShareMenuListener.ACTION_WEIXIN_CIRCLE, ShareMenuListener.ACTION_QQ, ShareMenuListener.ACTION_QZONE, ShareMenuListener.ACTION_FACEBOOK, ShareMenuListener.ACTION_TWITTER
    };

    public DialogPlayerMenuMore(Context context, PlaySourceInfo playSource, ShareMenuListener listener, MenuMoreMode mode) {
        super(context, R.style.dtdialogMenuMore, R.style.dtdialogAnim);
        setView(R.layout.dialog_playermenu);
        setGravity(Gravity.BOTTOM);
        setWidthPercentage(1);
        this.listener = listener;
        this.playSource = playSource;
        titleView = findViewById(R.id.title);


        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
                // Every item from position SPAN_COUNT onward, meaning every row after the first,
                // gets a 21dp top gap. With seven entries, positions 4 to 6 form the spaced second
                // row.
                if (position >= SPAN_COUNT)
                    outRect.top = (int) DTUtils.dipToPxRounded(getContext(), 21);
            }
        });

        // The local-video test must come before the general video test, or local videos would get
        // the video list instead. A picture mode that is neither Video nor Pic gets no adapter, so
        // the grid stays empty.
        if (playSource.getPicMode() == Picmode.Video && playSource.getSource() == PlayerData.DataSource.Local) {
            recyclerView.setAdapter(new ShareIconAdapter(shareOrderLocal));
        }else if(playSource.getPicMode() == Picmode.Video){
            recyclerView.setAdapter(new ShareIconAdapter(shareOrderVideo));
        } else if (playSource.getPicMode() == Picmode.Pic) {
            recyclerView.setAdapter(new ShareIconAdapter(shareOrderPhoto));
        }

        TextView tvCancel = findViewById(R.id.tv_cancel);
        // Only the text changes in EditVideo mode. The click still goes through the onCancel path.
        if(mode== MenuMoreMode.EditVideo){
            tvCancel.setText(R.string.pageVideoEditAgain);
        }
        tvCancel.setOnClickListener(this);
    }

    public PlaySourceInfo getPlaySource() {
        return this.playSource;
    }

    public void setVideoTime(float time){
        this.videoTime = time;
    }

    public enum MenuMoreMode{
        Normal,EditVideo
    }

    /**
     * Returns true when sharing may go ahead. Otherwise it shows a one-button tip dialog that the
     * button closes, and returns false so the share action is not sent.
     */
    private boolean checkShareDuration() {
        LogUtil.i(TAG, "videoTime : " + videoTime);
        if (videoTime < 31000) {
            return true;
        }
        final DTTipDialog tipDialog = new DTTipDialog(getContext());
        tipDialog.updataMessage(R.string.infoShareThirtySec);
        tipDialog.setCenterText(R.string.dialogOK);
        tipDialog.setOnCenterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        });
        tipDialog.show();
        return false;
    }

    @Override
    public void onClick(View v) {

        // Without a listener the dialog just closes, since neither onCancel nor any share action
        // can be delivered.
        if (listener == null) {
            dismiss();
            Log.w(TAG, "shareDialogEvent  is  null  !!! ");
            return;
        }
        // Only tv_cancel registers this class as its click listener, and icon taps use their own
        // listener in ShareIconHolder.
        switch (v.getId()) {
            case R.id.tv_cancel:
                listener.onCancel();
                dismiss();
                break;

            default:

                break;
        }

    }

    private class ShareIconAdapter extends RecyclerView.Adapter<ShareIconAdapter.ShareIconHolder> {

        private final int[] shareTypes;

        @Override
        public void onBindViewHolder(ShareIconHolder holder, int position) {
            bindIcon(holder, position);
        }

        @Override
        public ShareIconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public ShareIconAdapter(int[] shareTypes) {
            this.shareTypes = shareTypes;
        }

        public ShareIconHolder createItemHolder(ViewGroup parent, int itemType) {

            // The icon view is built in code with no layout file, and the grid cell fixes its
            // width.
            AlphaChangeImageView icon = new AlphaChangeImageView(parent.getContext());

            return new ShareIconAdapter.ShareIconHolder(icon);
        }

        public void bindIcon(ShareIconHolder holder, int position) {

            // Every value in the three share arrays has a case here, so each grid cell receives an
            // icon.
            switch (shareTypes[position]) {
                case ShareMenuListener.ACTION_WEIXIN:
                    holder.iconView.setImageResource(R.mipmap.share_weixin);
                    break;

                case ShareMenuListener.ACTION_WEIXIN_CIRCLE:
                    holder.iconView.setImageResource(R.mipmap.share_weixin_circle);
                    break;
                case ShareMenuListener.ACTION_QQ:
                    holder.iconView.setImageResource(R.mipmap.share_qq);
                    break;
                case ShareMenuListener.ACTION_QZONE:
                    holder.iconView.setImageResource(R.mipmap.share_qzone);
                    break;
                case ShareMenuListener.ACTION_SINA:
                    holder.iconView.setImageResource(R.mipmap.share_sina);
                    break;
                case ShareMenuListener.ACTION_FACEBOOK:
                    holder.iconView.setImageResource(R.mipmap.share_facebook);
                    break;
                case ShareMenuListener.ACTION_TWITTER:
                    holder.iconView.setImageResource(R.mipmap.share_twitter);
                    break;
                case ShareMenuListener.ACTION_YOUTUBE:
                    holder.iconView.setImageResource(R.mipmap.share_youtobe);
                    break;

            }

        }

        @Override
        public int getItemCount() {
            return shareTypes.length;
        }

        public final class ShareIconHolder extends RecyclerView.ViewHolder {
            public final AlphaChangeImageView iconView;

            public ShareIconHolder(AlphaChangeImageView view) {
                super(view);

                this.iconView = view;
                iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Non-local sources share without any check. Local sources share only when
                        // checkShareDuration allows it. The share type is looked up by the
                        // holder's adapter position at tap time, not at bind time.
                        if (playSource.getSource() != PlayerData.DataSource.Local || checkShareDuration())
                        listener.onMenuAction(shareTypes[getAdapterPosition()], DialogPlayerMenuMore.this);
                    }
                });
            }
        }
    }
}
