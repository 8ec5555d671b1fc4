/*
 * Shows the comments on a trip or on one of its moments, and lets the user post a new comment or
 * reply to an existing one. The "from" intent extra picks the mode: 0 loads trip comments page by
 * page, and 1 loads a moment's comments in one request with load-more turned off. currentComment
 * comes from the intent and is replaced when a row is tapped; it supplies the trip, moment and
 * comment ids for every request. isReply chooses between posting and replying. Every response
 * arrives in onFinish, which dispatches on the request type named in the tag.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.TripDetailCommentAdapter;
import com.dorroria.ituji_new.domain.Comment;
import com.dorroria.ituji_new.domain.Result;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.HttpRequest;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.widget.XListView;
import com.google.gson.Gson;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.chat.OnOperationListener;
import org.kymjs.chat.bean.Emojicon;
import org.kymjs.chat.bean.Faceicon;
import org.kymjs.chat.emoji.DisplayRules;
import org.kymjs.chat.widget.KJChatKeyboard;

public class NewCommentActivity extends AppBaseCompatActivity implements
		XListView.IXListViewListener, HttpCallback, View.OnClickListener {

	private XListView xListView;

	private KJChatKeyboard box;

	private HttpRequest request;

	/**
	 * Source of the ids for every request; when it is null no list request or send request is
	 * made.
	 */
	private Comment currentComment;

	/**
	 * Set by onLoadMore so parseTripData appends instead of replacing; cleared when a page is
	 * handled or a request fails.
	 */
	private boolean isLoadMore;

	private TripDetailCommentAdapter commentAdapter;

	private SharedPreferenceUtil preferenceUtil;

	/**
	 * Mode from the intent (0 for trip, 1 for moment), not an offset; getCommentsFromNet has a
	 * parameter with the same name that is the offset.
	 */
	private int from = 0;
	private boolean isReply = false;// 是否回复

	@Override
	public void loadLayout() {
		setContentView(R.layout.new_comment_activity_layout);
	}

	@Override
	public void initView() {
		setXListView();
		initMessageInputToolBox();
	}

	/**
	 * The keyboard must exist before getDataFromIntent prefills it, so initView has to run before
	 * initData.
	 */
	private void initMessageInputToolBox() {
		box = (KJChatKeyboard) findViewById(R.id.chat_msg_input_box);
		box.hidePicBtn();
		box.setOnOperationListener(new OnOperationListener() {

			@Override
			public void send(String content) {
				// Ignores the content argument; sendAction reads the text box itself.
				sendAction();
			}

			@Override
			public void selectedFace(Faceicon content) {

			}

			@Override
			public void selectedEmoji(Emojicon emoji) {
				box.getEditTextBox().append(emoji.getValue());
			}

			@Override
			public void selectedFunction(int index) {

			}

			@Override
			public void selectedBackSpace(Emojicon emojicon) {
				DisplayRules.backspace(box.getEditTextBox());
			}

		});

		// 添加数据源
		List<String> faceCagegory = new ArrayList<String>();
		box.setFaceData(faceCagegory);
	}

	@Override
	public void initData() {
		preferenceUtil = new SharedPreferenceUtil(getApplicationContext());
		commentAdapter = new TripDetailCommentAdapter(NewCommentActivity.this);
		commentAdapter.setData(null);
		xListView.setAdapter(commentAdapter);
		// Must precede getCommentsFromNet, which needs currentComment and the mode read here.
		getDataFromIntent();
		getCommentsFromNet(0);
	}

	@Override
	public Toolbar getToolbar() {
		return (Toolbar) findViewById(R.id.toolbar);
	}

	@Override
	public int getChildTitle() {
		return R.string.umeng_socialize_comment;
	}

	public void setXListView() {
		xListView = (XListView) findViewById(R.id.comment_xlv);
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		xListView.setFooterDividersEnabled(false);
		xListView.setHeaderDividersEnabled(false);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The list position is shifted by one to get the adapter index: position 3 selects
				// item 2, and position 0 maps to -1 and is ignored.
				int clickPosition = arg2 - 1;
				if (clickPosition >= 0
						&& clickPosition < commentAdapter.getCount()) {
					currentComment = (Comment) commentAdapter
							.getItem(clickPosition);
					String reviewerName = currentComment.userName;
					// The prefilled "回复 name:" prefix is part of the text that sendAction later
					// sends.
					String defaultText = "回复 " + reviewerName + ":";
					box.setEditTextContent(defaultText);
					isReply = true;
				}
			}
		});
	}

	public void getDataFromIntent() {
		from = getIntent().getIntExtra("from", 0);
		currentComment = (Comment) getIntent().getSerializableExtra("comment");
		if (currentComment != null
				&& !TextUtils.isEmpty(currentComment.userName)) {
			String reviewerName = currentComment.userName;
			String defaultText = "回复 " + reviewerName + ":";
			box.setEditTextContent(defaultText);
			isReply = true;
		}
	}

	/**
	 * The parameter from is the offset and this.from is the mode; only mode 0 passes the offset,
	 * and mode 1 always asks for the whole moment list.
	 */
	public void getCommentsFromNet(int from) {
		if (currentComment != null) {
			dialog.showNewDialog(this);
			if (this.from == 0) {
				xListView.setPullLoadEnable(true);
				request = HttpFactory.request(Type.COMMENTLIST1,
						HttpFactory.getTripParamForPinlun(
								currentComment.tripId, from), this);
			} else if (this.from == 1) {
				// Mode 1 is not paged, so load-more is switched off before its request.
				xListView.setPullLoadEnable(false);
				request = HttpFactory
						.request(Type.COMMENTLIST, HttpFactory
								.getParamForMPinlun(currentComment.tripId,
										currentComment.momentId), this);
			}
		}
	}

	public void uploadTripComment(String content) {
		if (currentComment != null) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("uid", preferenceUtil.getUserID());
			paramsMap.put("tripId", currentComment.tripId);
			paramsMap.put("content", content);
			request = HttpFactory.request(Type.COMMENT, paramsMap, this);
		}
	}

	public void replyTripComment(String content) {
		if (currentComment != null) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("uid", preferenceUtil.getUserID());
			paramsMap.put("tripId", currentComment.tripId);
			paramsMap.put("content", content);
			// The reply targets the comment's commentcontentid, from either the intent or the last
			// tapped row.
			paramsMap.put("commentId", currentComment.commentcontentid);
			request = HttpFactory.request(Type.replyTripComment, paramsMap, this);
		}
	}

	/**
	 * 评论动态
	 */
	public void uploadMomentComment(String content) {
		if (currentComment != null) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("uid", preferenceUtil.getUserID());
			paramsMap.put("tripId", currentComment.tripId);
			paramsMap.put("content", content);
			paramsMap.put("momentId", currentComment.momentId);
			request = HttpFactory.request(Type.COMMENTMOMENT, paramsMap, this);
		}
	}

	public void replyMomentComment(String content) {
		if (currentComment != null) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("uid", preferenceUtil.getUserID());
			paramsMap.put("tripId", currentComment.tripId);
			paramsMap.put("content", content);
			paramsMap.put("momentId", currentComment.momentId);
			paramsMap.put("commentId", currentComment.commentcontentid);
			request = HttpFactory
					.request(Type.replyMomentComment, paramsMap, this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		if (commentAdapter != null) {
			isLoadMore = true;
			// The offset is the item count, for example 10 after a page of 10.
			getCommentsFromNet(commentAdapter.getCount());
		}
	}

	/**
	 * Four request types are possible: trip or moment by mode, and reply or new comment by
	 * isReply; a mode other than 0 or 1 sends nothing but still shows the dialog.
	 */
	public void sendAction() {
		String commentContentString = box.getEditTextContent();
		if (TextUtils.isEmpty(commentContentString)) {
			// An empty box also drops the reply state, so the next send posts a new comment.
			isReply = false;
			Toast.makeText(getApplicationContext(), "请输入评论",
					Toast.LENGTH_SHORT).show();
		} else {
			dialog.showNewDialog(this);
			if (from == 0) {
				if (isReply) {
					replyTripComment(commentContentString);
				} else {
					uploadTripComment(commentContentString);
				}
			} else if (from == 1) {
				if (isReply) {
					replyMomentComment(commentContentString);
				} else {
					uploadMomentComment(commentContentString);
				}
			}
		}
	}

	@Override
	public void onFinish(boolean flag, String result, String tag) {
		if (flag) {
			dialog.cancelNewDialog();
			Type type = Type.valueOf(tag);
			switch (type) {
			case COMMENTLIST1:
				parseTripData(result);
				break;
			case COMMENTLIST:
				parseTripData(result);
				break;
			case COMMENT:
				parseUploadData(result,type);
				break;
			case replyTripComment:
				parseUploadData(result,type);
				break;
			case COMMENTMOMENT:
				parseUploadData(result,type);
				break;
			case replyMomentComment:
				parseUploadData(result,type);
				break;
			}
		} else {
			// On failure the list's refresh and load-more indicators are stopped.
			dialog.cancelNewDialog();
			isLoadMore = false;
			xListView.stopRefresh();
			xListView.stopLoadMore();
		}
	}

	/**
	 * 上传评论的结果
	 * 
	 * @param result
	 */
	public void parseUploadData(String result,Type type) {
		try {
			Gson gson = new Gson();
			Result netResult = gson.fromJson(result,
					Result.class);
			// Only ret 1 updates the list; ret -1 shows a failure toast, and other values or
			// unparsable text change nothing.
			if (netResult.ret == 1) {
				Toast.makeText(NewCommentActivity.this, "评论成功",
						Toast.LENGTH_SHORT).show();
				// The text is read from the box before it is cleared, so the added row shows what
				// was sent.
				commentAdapter.addOneItem(box.getEditTextContent());
				isReply = false;
				box.setEditTextContent("");
				// Only trip comments, new or reply, announce LOAD_TRIP_COMMENT; moment comments
				// send no broadcast.
				if (type == Type.COMMENT||type==Type.replyTripComment) {// 行程评论
					sendBroadcast(new Intent("LOAD_TRIP_COMMENT"));
				}
			} else if (netResult.ret == -1) {

				Toast.makeText(NewCommentActivity.this, "评论失败",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Both comment list types share this parser; a refresh or first load replaces the data, and a
	 * load-more appends it.
	 */
	public void parseTripData(String result) {
		try {
			List<Comment> tempComments = Comment.getCommentInfo(result);
			// A page that fails to parse leaves isLoadMore set and the load-more footer still
			// spinning.
			if (tempComments != null && tempComments.size() > 0) {
				if (isLoadMore) {
					isLoadMore = false;
					commentAdapter.addList(tempComments);
				} else {
					commentAdapter.setData(tempComments);
					commentAdapter.notifyDataSetChanged();
				}
				loadFinish(tempComments.size());
			} else {
				isLoadMore = false;
				loadFinish(0);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Ten or more items keep load-more enabled: a page of 10 allows another request, and a page of
	 * 4 ends paging.
	 */
	public void loadFinish(int loadNumer) {
		if (loadNumer >= 10) {
			xListView.setPullLoadEnable(true);
		} else {
			xListView.setPullLoadEnable(false);
		}
		xListView.stopLoadMore();
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	@Override
	protected void onDestroy() {
		// Only the most recent request is cancelled, since each new request replaces this field.
		if (request != null) {
			request.cancel();
		}
		super.onDestroy();
	}

}
