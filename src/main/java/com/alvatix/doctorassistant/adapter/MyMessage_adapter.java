/*
 * Lists Message notices with title, time and content. getItem returns the Message itself, so a
 * click handler can cast it back and read noticeid.
 */
package com.alvatix.doctorassistant.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.bean.Message;

import java.util.List;

/**
 * 消息列表adapter：标题、时间、内容
 */
public class MyMessage_adapter extends BaseAdapter {

	private Activity activity;
	private List<Message> dataList;

	public MyMessage_adapter(Activity activity, List<Message> dataList) {
		this.activity = activity;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position and is not tied to the notice.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		// New rows are inflated from message_item with their three views cached in a holder tag.
		// Reused rows skip the lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.message_item, null);
			holdView = new HoldView();
			holdView.title = (TextView) convertView.findViewById(R.id.title);
			holdView.time = (TextView) convertView.findViewById(R.id.time);
			holdView.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		Message message = dataList.get(position);
		holdView.title.setText(message.getTitle());
		// careatetime is shown as received, with no date formatting.
		holdView.time.setText(message.getCareatetime());
		holdView.content.setText(message.getContent());
		return convertView;
	}

	class HoldView {
		TextView title;// 标题
		TextView time;// 时间
		TextView content;// 内容
	}
}
