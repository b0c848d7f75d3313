/*
 * Builds a list of phone albums by grouping the media files that a scan reports one at a time into
 * their parent folders. initViews sets up the list and starts a LocalMediaManager scan if storage
 * permission is granted; otherwise it asks for the permission, and the permission result either
 * starts the scan or ends it as empty. Each scanMedidaProgress call filters the file by the
 * requested media types, its path and its calibration, then adds it to an existing folder's list
 * or creates a new AlbumEntry. albums and albumFiles are shared by the adapter and the row click
 * handler, and a host implementing LocalAlbumCallback hears of added and selected albums and of
 * the end of the scan.
 */
package com.lanlevan.quanjingpai.ui.album.local;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanlevan.datamodule.libs.LocalMediaManager;
import com.lanlevan.module.libs.MediaUtils;
import com.lanlevan.datamodule.widget.recycler.TwinklingRefreshLayout;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.module.net.player.FileInfo;
import com.lanlevan.module.permission.DPermission;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ProgressFragment;
import com.lanlevan.quanjingpai.ui.album.ToggleFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalAlbumFragment extends ProgressFragment implements LocalMediaManager.MediaScanCallBack{
	private static final String TAG = LocalAlbumFragment.class.getSimpleName();

	/**
	 * Argument key for a boolean handed straight to sacnAllMediaFile; the permission-result path
	 * passes true whatever this holds.
	 */
	public static final String EXTRA_MEDIA_SCAN = "extra_media_scan";

	private static final int REQUEST_CODE_PERMISSION = 10;

	RecyclerView recyclerView;
	TwinklingRefreshLayout refreshLayout;

	private AlbumAdapter adapter;
	/**
	 * One entry per folder, in the order folders were first seen; row positions in the adapter
	 * index this list directly.
	 */
	private ArrayList<AlbumEntry> albums;
	/**
	 * Maps a folder's absolute path to its files, newest reported first; keyed the same as
	 * AlbumEntry.path so a row click can find its list.
	 */
	HashMap<String, ArrayList<ToggleFileInfo>> albumFiles;
	LocalAlbumCallback listener;
	String[] mediaTypes;

    @Override
    public View getContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recyclerview, null);
    }

	@Override
	public void initViews() {
		setActivityTitle(R.string.pagePhoneGallery);
		Bundle bundle=getArguments();
		if(bundle != null){
			mediaTypes = bundle.getStringArray("extra_media_type");
		}
		albums = new ArrayList<AlbumEntry>();
		albumFiles = new HashMap<String, ArrayList<ToggleFileInfo>>();

		adapter = new AlbumAdapter();

		refreshLayout = ViewUtil.findViewById(getActivity(), R.id.twinklingRefreshLayout);
		// Refresh, load-more and overscroll are all off, so the list changes only through scan
		// callbacks.
		refreshLayout.setEnableRefresh(false);
		refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableOverScroll(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);
		recyclerView = ViewUtil.findViewById(getActivity(),  R.id.recyclerView);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		boolean mediaScan = false ;
		if (null != bundle) {
			 mediaScan = bundle.getBoolean(EXTRA_MEDIA_SCAN,false);
		}

		getActivityRightMenuItem().setVisibility(View.GONE);
		// The scan needs storage permission; without it, onRequestPermissionsResult continues once
		// the user answers the request tagged REQUEST_CODE_PERMISSION.
		if ( isGranted(DPermission.PERMISSION_STORAGE)){
		    LogUtil.i(TAG,"extra_media_scan :"+mediaScan);
			LocalMediaManager.get().regesterCallBack(this).sacnAllMediaFile(mediaScan);
		}else {
			requestPermission(DPermission.PERMISSION_STORAGE, REQUEST_CODE_PERMISSION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == REQUEST_CODE_PERMISSION) {
			if (isGranted(DPermission.PERMISSION_STORAGE)) {
				LocalMediaManager.get().regesterCallBack(this).sacnAllMediaFile(true);
			} else {
				// On denial the scan is still reported as finished, so the host gets
				// onScanFinished and, with no albums built, onEmpty.
				this.scanMediaFinished(null);
				showRequestSetPermissionDialog(DPermission.PERMISSION_STORAGE);
			}
		}
	}

	public boolean isAcceptedMedia(FileInfo media){
		if(media != null){
			if(mediaTypes != null){
				if(MediaUtils.isImageByName(media.getFilePath())){
					for(String mimeType : mediaTypes){
						if(mimeType.equals("image/*")){
							return true;
						}
					}
					return false;
				}else{
					for(String mimeType : mediaTypes){
						if(mimeType.equals("video/*")){
							return true;
						}
					}
					return false;
				}

			}
			return true;
		}

		return false;
	}
	
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// listener is set only when the hosting context implements LocalAlbumCallback; if it does
		// not, every host notification below is skipped.
		if(activity instanceof LocalAlbumCallback){
			listener = (LocalAlbumCallback) activity;
		}
	}

	@Override
    public void scanMedidaProgress(FileInfo fileInfo) {
        if (isAcceptedMedia(fileInfo)) {
			if (fileInfo.getFilePath().contains("acme/Acme Cam/transcode")) {
				LogUtil.i(TAG,"scanMedidaProgress :," + fileInfo.getTitle()+","+fileInfo.getFileName());
				// A transcode file with no title takes its file name without the extension, e.g.
				// ".../transcode/pano_01.mp4" gives "pano_01".
				if (null == fileInfo.getTitle() && null != fileInfo.getFilePath()){
					fileInfo.setTitle(fileInfo.getFilePath().substring(fileInfo.getFilePath().lastIndexOf('/')+1,fileInfo.getFilePath().lastIndexOf('.')));
				}
			}
			// These files are left out: calibration values starting with "6_" or "5_", anything
			// under acme/cache, and Acme Cam files outside transcode. Everything else is grouped
			// by folder.
			if ((null != fileInfo.getCalibration() && (fileInfo.getCalibration().startsWith("6_") || fileInfo.getCalibration().startsWith("5_")))
					|| fileInfo.getFilePath().contains("acme/cache")
					|| (fileInfo.getFilePath().contains("acme/Acme Cam") && !fileInfo.getFilePath().contains("transcode") ) ) {
				LogUtil.i(TAG,"filter calib file :"+fileInfo.getTitle());
			}else {
				ToggleFileInfo info = new ToggleFileInfo(fileInfo);
				File file = new File(info.getFilePath());
				info.setFileName(file.getName());
				// The album key is the parent folder's absolute path, the same string kept in
				// AlbumEntry.path.
				String folder = file.getParentFile().getAbsolutePath();
				if (albumFiles.containsKey(folder)) {
					ArrayList<ToggleFileInfo> lists = albumFiles.get(folder);
					if (!lists.contains(fileInfo)) {
						// New files go to the front, and the album thumbnail follows the latest
						// reported file; the matching row is redrawn to show the new count.
						lists.add(0, info);
						for (AlbumEntry entry : albums) {
							if (entry.path.equals(folder)) {
								entry.count += 1;
								entry.thumbUrl = fileInfo.getThumburl();
								adapter.notifyItemChanged(albums.indexOf(entry));
							}
						}
					}
				} else {
					ArrayList<ToggleFileInfo> files = new ArrayList<ToggleFileInfo>();
					files.add(0, info);
					albumFiles.put(folder, files);
					AlbumEntry entry = new AlbumEntry();
					entry.count = 1;
					String name = new File(folder).getName();
					// Folders under /acme/Acme Cam/transcode are titled with the camera-album
					// string; all others use the folder's own name.
					entry.title = folder.contains("/acme/Acme Cam/transcode") ? getString(R.string.pageCameraAlbum) : name;  
					entry.path = folder;
					entry.thumbUrl = fileInfo.getThumburl();
					albums.add(entry);
					adapter.notifyItemInserted(albums.indexOf(entry));
					// The row that was last before this insert is rebound too, because bindAlbum
					// hides the divider only on the last row and that row is now second to last.
					if (albums.size() > 1) {
						adapter.notifyItemChanged(albums.size() - 2);
					}
					if (listener != null) {
						listener.onAlbumAdded();
					}
				}
				LogUtil.i(TAG, "扫描到文件 刷新--->" + fileInfo.getFileName());
			}
        }
    }

	@Override
	public void scanMediaFinished(List<FileInfo> absPaths) {
		if (listener != null) {
			listener.onScanFinished();
		}
		if (albums == null || albums.isEmpty()) {
			if (listener != null) {
				listener.onEmpty();
			}
		}
	}

	/**
	 * One album row: the folder path, its display title, its file count and the thumbnail source
	 * of its newest file.
	 */
	class AlbumEntry {
		String thumbUrl;
		String title;
		String path;
		int count;
	}

	class AlbumViewHolder extends RecyclerView.ViewHolder {
		ImageView thumbView;
		TextView titleView;
		TextView countView;
		LinearLayout contentView;
		View divider;

		public AlbumViewHolder(View itemView) {
			super(itemView);
			thumbView = (ImageView) itemView.findViewById(R.id.iv_img);
			titleView = (TextView) itemView.findViewById(R.id.tv_albumName);
			countView = (TextView) itemView.findViewById(R.id.tv_albumNumber);
			contentView = (LinearLayout) itemView.findViewById(R.id.contentView);
			divider =  itemView.findViewById(R.id.driver);

			// Looks up the entry at the row's current adapter position and hands the host that
			// folder's file list from albumFiles.
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						AlbumEntry entry = albums.get(getAdapterPosition());
						ArrayList<ToggleFileInfo> list = albumFiles.get(entry.path);
                        listener.onAlbumSelected(list);
					}
				}
			});
        }
    }

	/**
	 * Reads albums directly; the fragment changes that list and sends the notify calls itself.
	 */
	public class AlbumAdapter extends RecyclerView.Adapter {
		private LayoutInflater inflater;
		private DrawableRequestBuilder<String> requestBuilder;

		public AlbumAdapter() {
			inflater = LayoutInflater.from(getContext());
			// Shared request for thumbnails that are not local files: center-cropped, cached on
			// disk, with the default album image on error.
			requestBuilder = Glide.with(getContext())
            .fromString()
			.centerCrop()
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.error(R.mipmap.album_thumb_def);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindAlbum((AlbumViewHolder) holder, position);
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		public AlbumViewHolder createHolder (ViewGroup parent, int viewType) {
			View itemView = inflater.inflate(R.layout.item_local_album, parent, false);
			return new AlbumViewHolder(itemView);
		}

		public void bindAlbum(final AlbumViewHolder holder, int position) {
			AlbumEntry entry = albums.get(position);

			// Only the last row hides its divider, which is why an append also redraws the
			// previous row.
			if (position == getItemCount() - 1) {
				holder.divider.setVisibility(View.GONE);
			} else {
			    holder.divider.setVisibility(View.VISIBLE);
            }

			holder.titleView.setText(entry.title);
			// A thumbUrl naming an existing file is loaded from disk through
			// PanoramaCropTransform; any other value goes through the shared string request.
			final File file = new File(entry.thumbUrl);
			if (file.exists()) {
				Glide.with(getContext())
                .load(Uri.fromFile(file))
				.error(R.mipmap.album_thumb_def)
				.transform(new PanoramaCropTransform(getContext()) {
					@Override
					public String getId() {
						return file.getAbsolutePath();
					}
				})
				.into(holder.thumbView);
			} else {
				requestBuilder.load(entry.thumbUrl).into(holder.thumbView);
			}
		}

		@Override
		public int getItemCount() {
			return albums.size();
		}
	}

	// 如果当前页面被销毁了则移除所有的回调
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Without this, scan progress would keep reaching this fragment and touching an adapter
		// whose views are gone.
		LocalMediaManager.get().removeCallBack(this);
	}

}
