/*
 * List adapter for video entries: each row shows a title, a thumbnail and delete, download and
 * online buttons chosen from the entry's state. getView first resolves the local file with
 * MsUtils.checkVideoFilePath, which may rewrite the entry's stored path. It then sets button
 * visibility from the entry's SynDownVideo or file-data part and loads a thumbnail only when the
 * file exists. The three buttons in a row share one ItemClickListener, which passes the clicked
 * View and the row's current MsDataInfo to the VideoOnClick set by the owner.
 */
package com.hp.mingshi;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.download.net.ImageCacheManager;
import com.hp.diandu.StaticUtil;
import com.hp.diandudatongbu.R;

import java.io.File;
import java.util.List;

class MsVideoAdapter extends BaseAdapter {

	private static final String TAG = "HpMingShi";
	private List<MsDataInfoItem> mDataInfos;
	private Context mContext;
	public List<MsDataInfoItem> getDataInfos() {
		return mDataInfos;
	}

	public void setDataInfos(List<MsDataInfoItem> mDataInfos) {
		this.mDataInfos = mDataInfos;
		// Tells the attached list to query getCount and getView again for the new data.
		notifyDataSetChanged();
	}
	

	public VideoOnClick getVideoClick() {
		return mVideoClick;
	}

	public void setVideoClick(VideoOnClick mVideoClick) {
		this.mVideoClick = mVideoClick;
	}

	private VideoOnClick mVideoClick;
	interface VideoOnClick{
		void onClick(View v,MsDataInfo info);
	}

	public MsVideoAdapter(Context context,List<MsDataInfoItem> list){
		mDataInfos = list;
		mContext = context;
	}
	

	@Override
	public int getCount() {
		return mDataInfos == null?0:mDataInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list or a position past the end returns null instead of throwing.
		return mDataInfos!= null && position<mDataInfos.size()?mDataInfos.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * One instance per inflated row; because rows are recycled, getView calls setInfo on every
	 * bind so a click reports the entry now shown, not the one the row was created for.
	 */
	private class ItemClickListener implements View.OnClickListener{
		private MsDataInfo info;
		
		
		public void setInfo(MsDataInfo info) {
			this.info = info;
		}

		public ItemClickListener(MsDataInfo dInfo){
			this.info = dInfo;
		}
		
		@Override
		public void onClick(View v) {
			if(info!=null&&mVideoClick!=null){
				mVideoClick.onClick(v, info);
			}
		}
	}
	class ViewHolder{
		TextView title;
		Button delBtn;
		Button dlBtn;
		Button onlineBtn;
		ItemClickListener btnclick;
		ImageView iv;
	}
	/**
	 * Reads getDownVideo() without a null check, so callers must only use it when the entry has a
	 * SynDownVideo, as getView does.
	 */
	private void getDownView(final MsDataInfo dataInfo,final ViewHolder holder){
		String savePath = dataInfo.getVideoPath();
		savePath = savePath!=null?savePath : "";
		File saveFile = new File(savePath);
		// With the file on disk only Delete is shown; otherwise Download and Online are shown, and
		// Download is hidden while isDownload() is true.
		if (saveFile.exists()) {						
			holder.delBtn.setVisibility(View.VISIBLE);
			holder.dlBtn.setVisibility(View.GONE);
			holder.onlineBtn.setVisibility(View.GONE);				
		} else {						
			holder.delBtn.setVisibility(View.GONE);					
			holder.dlBtn.setVisibility(View.VISIBLE);
			holder.onlineBtn.setVisibility(View.VISIBLE);
			//暂停状态
			if(!dataInfo.isDownload()){
				holder.dlBtn.setVisibility(View.VISIBLE);
			}else{//开始状态
				holder.dlBtn.setVisibility(View.GONE);
			}
		}	

		StaticUtil.log_i(TAG, "Msdata SynDownVideo savePath = " + dataInfo.getDownVideo().getDownPath()
				+ " \n localPath = " + dataInfo.getDownVideo().getLocalPath()
				+ " \n onlinePath = " + dataInfo.getDownVideo().getOnlinePath());
	
	}
	private void getFileView(final MsDataInfo dataInfo,final ViewHolder holder){
		
		// Entries backed by file data show no buttons at all.
		if(dataInfo.getFileData()!=null){							
			holder.delBtn.setVisibility(View.GONE);
			holder.dlBtn.setVisibility(View.GONE);
			holder.onlineBtn.setVisibility(View.GONE);
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final int iv_item_width = mContext.getResources().getDimensionPixelOffset(R.dimen.mingshi_iv_item_width);
		final int iv_item_height = mContext.getResources().getDimensionPixelOffset(R.dimen.mingshi_iv_item_height);
		
		MsDataInfoItem item = (MsDataInfoItem)getItem(position);
		

		MsDataInfo dataInfo = item.getMsData();
		
		ImageCacheManager iCache = ImageCacheManager.from(mContext.getApplicationContext());
		ViewHolder holder;

		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.ms_item_layout, null);

			holder = new ViewHolder();
			holder.title = (TextView)convertView.findViewById(R.id.ms_item_title);
			
			holder.iv = (ImageView)convertView.findViewById(R.id.ms_item_iv);
			holder.delBtn = (Button)convertView.findViewById(R.id.ms_item_delete);
			holder.dlBtn = (Button)convertView.findViewById(R.id.ms_item_downlaod);
			holder.onlineBtn = (Button)convertView.findViewById(R.id.ms_item_online);
			// Starts with the first entry bound to this row; the setInfo call below replaces it on
			// each reuse.
			holder.btnclick = new ItemClickListener(dataInfo);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		if(dataInfo!= null && item!=null){
			String title = item.getTitle()==null ? "" : item.getTitle();	
			
			holder.title.setText(title);
			holder.title.setSelected(true);
			holder.btnclick.setInfo(dataInfo);
			holder.delBtn.setOnClickListener(holder.btnclick);
			holder.dlBtn.setOnClickListener(holder.btnclick);
			holder.onlineBtn.setOnClickListener(holder.btnclick);
		}		
		
		// checkVideoFilePath may replace the stored path with a found absolute path, so the
		// visibility checks and the thumbnail below use the updated location.
		if(dataInfo!= null &&holder!=null ){	
			//获取视频存放的路径
			String videoFile = MsUtils.checkVideoFilePath(dataInfo,mContext);
			
			videoFile = videoFile!=null?videoFile : "";
			File saveFile = new File(videoFile);
			StaticUtil.log_i(TAG,"Msdata savePath = " + dataInfo.getVideoPath());

			if (dataInfo.getDownVideo() != null) {
				getDownView(dataInfo,holder);

				String olPath = dataInfo.getDownVideo().getOnlinePath();
				// These checks run after getDownView and override it, hiding Online or Download
				// when that URL is null or blank.
				if(olPath == null || olPath.trim().isEmpty()){
					holder.onlineBtn.setVisibility(View.GONE);
				}
				String dlPath = dataInfo.getDownVideo().getDownPath();
				if(dlPath == null || dlPath.trim().isEmpty()){
					holder.dlBtn.setVisibility(View.GONE);
				}

			} else {
				if (dataInfo.getFileData() != null) {
					getFileView(dataInfo,holder);
				}
			}

			// A file on disk gets its thumbnail through the image cache, scaled to the item size,
			// and a blue title; otherwise the placeholder image and a gray title are set, which
			// also clears what a recycled row showed before.
			if (saveFile.exists()) {
				iCache.displayImage(holder.iv, saveFile.getAbsolutePath(),R.drawable.normal_download_pic, iv_item_width, iv_item_height);
				holder.title.setTextColor(mContext.getResources().getColor(R.color.blue));
			} else {
				holder.iv.setImageResource(R.drawable.normal_download_pic);
				holder.title.setTextColor(Color.GRAY);
			}	
		}
		return convertView;
	}

}
