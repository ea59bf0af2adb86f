/*
 * Runs a feedback chat on the Umeng feedback SDK. onCreate calls initView, which first runs
 * initData: it creates the FeedbackAgent, stores the user's profile string as contact info, takes
 * the default conversation, binds a list adapter and starts a sync. getPerInfoIcon then decodes
 * the profile avatar that the adapter draws on the user's own rows. The send button trims the
 * typed text, adds it as a user reply and syncs again. The adapter has no list of its own and
 * reads the conversation's reply list on every call.
 */
package com.hp.classes.tongbu.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hp.diandudatongbu.R;
import com.hp.per_information.PerInfo;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class FeedbackActitity extends Activity implements View.OnClickListener {
	private FeedbackAgent agent;
	/**
	 * Set in initData; the adapter reads its reply list each time it is asked, so rows show
	 * whatever the conversation holds at redraw time.
	 */
	private Conversation defaultConversation;
	private ListView replyListView;
	private ReplyListAdapter adapter;
	EditText userReplyContentEdit;
	/**
	 * Filled by getPerInfo; getPerInfoIcon reads the account again only if this is still null.
	 */
	PerInfo mPersonInfo;
	/**
	 * Stays null when the profile has no image bytes; the user's rows then keep the layout's
	 * image.
	 */
	Bitmap mPersonIcon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_feedback);
		initView();
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	void initView() {
		// initData must run first, because it loads mPersonInfo through getPerInfo and
		// getPerInfoIcon then reuses it.
		initData();
		this.getPerInfoIcon();
	}

	private void initData() {
		try {
			agent = new FeedbackAgent(this);
			
			UserInfo info = agent.getUserInfo();
			if (null == info) {
				// Without stored user info, a fresh one is created so that its contact map can be
				// filled.
				info = new UserInfo();
			}
			Map<String, String> contact = info.getContact();
			// The profile string goes under key "plain" and replaces any earlier value there.
			contact.put("plain", this.getPerInfo());
			info.setContact(contact);
			agent.setUserInfo(info);
			defaultConversation = agent.getDefaultConversation();

			replyListView = (ListView) findViewById(R.id.reply_list);
			adapter = new ReplyListAdapter(this);
			replyListView.setAdapter(adapter);
			// Sync starts after the adapter is attached, so the listener's refresh reaches the
			// list.
			sync();
			findViewById(R.id.umeng_fb_send).setOnClickListener(this);
			userReplyContentEdit = (EditText) findViewById(R.id.umeng_fb_message_content);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void sync() {
		Conversation.SyncListener listener = new Conversation.SyncListener() {
			@Override
			public void onSendUserReply(List<Reply> replyList) {
				// Redraws the list after the user's replies are sent.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onReceiveDevReply(List<DevReply> replyList) {
			}
		};
		defaultConversation.sync(listener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.umeng_fb_send:
			SendFbMessage();
			break;
			default:
				break;
		}
	}

	private void SendFbMessage() {
		String content = userReplyContentEdit.getEditableText().toString()
				.trim();
		// Whitespace-only input does nothing; otherwise the field is cleared, the reply added and
		// a sync started.
		if (!content.isEmpty()) {
			userReplyContentEdit.getEditableText().clear();
			defaultConversation.addUserReply(content);
			sync();
			InputMethodManager imm = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(userReplyContentEdit.getWindowToken(),
						0);
			}
		}
	}

	class ReplyListAdapter extends BaseAdapter {
		Context mContext;
		LayoutInflater mInflater;

		public ReplyListAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			List<Reply> replyList = defaultConversation.getReplyList();
			// A null reply list counts as empty.
			return (null == replyList) ? 0 : replyList.size();
		}

		@Override
		public Object getItem(int position) {
			return defaultConversation.getReplyList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Child views are looked up once per inflated row and kept in its tag; recycled rows
			// get their holder back from the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.umeng_fb_reply_item,
						null);
				viewHolder = new ViewHolder();
				viewHolder.icon_my = (ImageView) convertView
						.findViewById(R.id.iv_icon_my);
				viewHolder.icon_other = (ImageView) convertView
						.findViewById(R.id.iv_icon_other);
				viewHolder.replyDate = (TextView) convertView
						.findViewById(R.id.umeng_fb_reply_date);
				viewHolder.replyContent = (TextView) convertView
						.findViewById(R.id.umeng_fb_reply_content);
				viewHolder.replyLayout = (LinearLayout) convertView
						.findViewById(R.id.layout_reply);
				viewHolder.replyBg = (LinearLayout) convertView
						.findViewById(R.id.layout_reply_message);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Reply reply = defaultConversation.getReplyList().get(position);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			ViewHolder holder = viewHolder;
			// Developer replies sit on the left with the other side's icon; every other reply is
			// the user's, shown on the right with the profile icon.
			if (reply instanceof DevReply) {
				holder.replyDate.setGravity(Gravity.LEFT);
				holder.replyBg.setGravity(Gravity.LEFT);
				holder.icon_my.setVisibility(View.INVISIBLE);
				holder.icon_other.setVisibility(View.VISIBLE);
				holder.replyContent
						.setBackgroundResource(R.drawable.feedback_message_left);
			} else {
				// Only set once an icon is decoded; otherwise a recycled row keeps its previous
				// image.
				if(mPersonIcon!=null)
				    holder.icon_my.setImageBitmap(mPersonIcon);
				holder.replyDate.setGravity(Gravity.RIGHT);
				holder.replyBg.setGravity(Gravity.RIGHT);
				holder.icon_my.setVisibility(View.VISIBLE);
				holder.icon_other.setVisibility(View.INVISIBLE);
				holder.replyContent
						.setBackgroundResource(R.drawable.feedback_message_right);
			}
			// The date uses the default locale's date-time format.
			holder.replyDate.setText(SimpleDateFormat.getDateTimeInstance().format(
					reply.getDatetime()));
			holder.replyContent.setText(reply.getContent());
			return convertView;
		}

		class ViewHolder {
			TextView replyDate;
			TextView replyContent;
			LinearLayout replyLayout;
			LinearLayout replyBg;
			ImageView icon_my;
			ImageView icon_other;

		}
	}

	// 获取个人信息
	String getPerInfo() {
		mPersonInfo = PerInfoUtils.ReadPerInfo(this);

		String packname;
		// Joins login name, grade, email and phone with commas; string concatenation writes a null
		// field as "null", and with no profile the result is an empty string.
		if (mPersonInfo != null)
			packname = mPersonInfo.GetloginName()+","+mPersonInfo.Getgrade()+","+mPersonInfo.Getemail()+","+mPersonInfo.Gettelnum();
		else {
			packname = "";
		}
		return packname;

	}
	
	Bitmap getPerInfoIcon(){
		// Reuses the profile that getPerInfo loaded, when there is one.
		if(mPersonInfo==null)
		    mPersonInfo = PerInfoUtils.ReadPerInfo(this);
		if(mPersonInfo!=null){
			byte[] data = mPersonInfo.Getimageb();
			// Missing or empty image data leaves mPersonIcon unchanged, and decodeByteArray
			// returns null for bytes it cannot decode.
			if(data!=null&&data.length>0)
			{
			  mPersonIcon = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		}
		return mPersonIcon;
	}
}
