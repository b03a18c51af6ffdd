package com.xq.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.utils.StringUtils;
import com.squareup.picasso.Picasso;
import com.xq.main.Global;
import com.xq.main.R;
import com.xq.main.model.MessageModel;
import com.xq.main.model.UserInfoModel;
import com.xq.main.net.NetAccess;
import com.xq.main.net.Result;
import com.xq.main.utils.CommonUtils;
import com.xq.main.utils.Printer;
import com.xq.main.utils.RongCloudUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 与我消息列表适配器
 */
public class TabMessageListAdapter extends BaseAdapter {

	private Context mContext;
	private Picasso mPicasso;
	private List mList;

	private HashMap<String, UserInfoModel> cacheUserInfo;

	public TabMessageListAdapter(Context context) {
		this(context, null);
	}

	public TabMessageListAdapter(Context context, Picasso picasso) {
		mContext = context;
		mPicasso = picasso;
		mList = new ArrayList<>();
		this.cacheUserInfo = new HashMap<String, UserInfoModel>();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// A new row is inflated on every call, so no view state carries over from a recycled row.
		convertView = View.inflate(mContext, R.layout.list_item_message, null);
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.list_item_image);
		TextView titleView = (TextView) convertView
				.findViewById(R.id.list_item_title);
		TextView timeView = (TextView) convertView
				.findViewById(R.id.list_item_time);
		TextView unReadCountView = (TextView) convertView
				.findViewById(R.id.rc_unread_message);

		MessageModel item = ((MessageModel) mList.get(position));
		item.getChatToUserId();

		// A logo URL wins over a bundled logo resource. With neither, the image view keeps its
		// inflated content.
		if (TextUtils.isEmpty(item.getLogo())) {
			if (item.getLogoRes() != 0) {
				mPicasso.load(item.getLogoRes())
						.resizeDimen(R.dimen.message_avatar_size,
								R.dimen.message_avatar_size).centerCrop()
						.placeholder(R.mipmap.icon).into(imageView);
			}
		} else {
			mPicasso.load(item.getLogo())
					.resizeDimen(R.dimen.message_avatar_size,
							R.dimen.message_avatar_size).centerCrop()
					.placeholder(R.mipmap.icon).into(imageView);
		}

		// 显示未读消息数量
		int unReadMessageCount = item.getUnReadCount();
		// Zero hides the badge. Counts above 99 show as "99+", e.g. 150 shows "99+" and 42 shows
		// "42".
		if (unReadMessageCount == 0) {
			unReadCountView.setVisibility(View.GONE);
		} else {
			unReadCountView.setVisibility(View.VISIBLE);
			String unReadMessageCountText = String.valueOf(unReadMessageCount);
			if (unReadMessageCount > 99) {
				unReadMessageCountText = "99+";
			}
			unReadCountView.setText(String.valueOf(unReadMessageCountText));
		}

		titleView.setText(item.getName());
		timeView.setText(item.getTime());
		// User info is written to the model and triggers a redraw, so the name and logo set above
		// can change on a later pass.
		cacheUserInfoHandle(item, titleView, imageView);
		return convertView;
	}

	/**
	 * Looks up user info once per chat target id, and skips type 0 messages. An empty
	 * UserInfoModel is cached before the request, so other rows for the same id start no second
	 * request. Those rows use the empty model until a successful reply replaces it. If the reply
	 * fails, the empty model stays.
	 */
	private synchronized void cacheUserInfoHandle(final MessageModel model,
			final TextView titleView, final ImageView imageView) {
		final String chatTargetId = model.getChatToUserId();
		if (model.getType() == 0) {
			return;
		}
		if (!cacheUserInfo.containsKey(chatTargetId)) {
			cacheUserInfo.put(chatTargetId, new UserInfoModel());
			NetAccess.getUserInfoById(chatTargetId, false, new Callback() {

				@Override
				public void call(Object[] values) {
					Result result = (Result) values[0];
					if (result.isDataSuccess()) {
						final UserInfoModel userInfoModel = (UserInfoModel) result
								.getData();
						if (userInfoModel != null) {
							Printer.println("cacheUserInfoHandle|getUserInfoById:"
									+ userInfoModel.getNick_name());
							cacheUserInfo.put(chatTargetId, userInfoModel);
							setUserInfo(model, userInfoModel);
							// A user without a head image has the conversation deleted and
							// subscribers notified, and the row is dropped.
							if (StringUtils.isEmpty(userInfoModel.getHead_img())) {
								// 没有头像的用户，删除其会话并移出列表
								RongCloudUtils.deleteConversation(chatTargetId);
								Global.getNewMsgSubject().updateAll();
								remove(model);
							}
						}
					}
				}
			});
		} else {
			// 从缓存中获取
			setUserInfo(model, cacheUserInfo.get(chatTargetId));
		}
	}

	/**
	 * Removes by equals, and notifies even when the model was not in the list.
	 */
	private void remove(MessageModel model) {
		if (this.mList.contains(model)) {
			this.mList.remove(model);
		}
		notifyDataSetChanged();
	}

	/**
	 * A non-empty nick name is preferred over the user name. A null model changes nothing.
	 */
	private void setUserInfo(MessageModel model, UserInfoModel userInfoModel) {
		if (userInfoModel != null) {
			String avatarUrl = userInfoModel.getHead_img();
			String userName = userInfoModel.getUser_name();
			String nickName = userInfoModel.getNick_name();

			if (!TextUtils.isEmpty(nickName)) {
				userName = nickName;
			}
			model.setLogo(CommonUtils.getAbsolutelyUrl(avatarUrl));
			model.setName(userName);
			notifyDataSetChanged();
		}
	}

	/**
	 * The given list is held as is, so later changes to it show up here.
	 */
	public void setList(List list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	public void addList(List listData) {
		this.mList.addAll(listData);
		notifyDataSetChanged();
	}

	public void clear() {
		this.mList.clear();
		notifyDataSetChanged();
	}

	public void update() {
		notifyDataSetChanged();
	}

	public void delete(Object item) {
		this.mList.remove(item);
		notifyDataSetChanged();
	}

}
