/*
 * Turns CourseDetailBean records into practice question pages. The first time a position is drawn,
 * getView builds a SubjectBean from the record and caches it in mSubjects at that index. That
 * first build also fills the picture, video, title, premise and submit listener. Later draws reuse
 * the cached bean, so answers survive redraws, and only refresh the submit button and SubjectView.
 * Pages with a video register their view in map_video, so stopVideo can pause one page or stop and
 * forget them all. Callers can read and change the cached beans through getSubjects.
 */
package com.galnovik.trafficmanagement.ui.exam.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.adapter.BaseStoneAdapter;
import com.galnovik.trafficmanagement.adapter.ViewHolder;
import com.galnovik.trafficmanagement.bean.CourseDetailBean;
import com.galnovik.trafficmanagement.ui.exam.bean.OptionBean;
import com.galnovik.trafficmanagement.ui.exam.bean.SubjectBean;
import com.galnovik.trafficmanagement.ui.exam.view.MediaControllaByTexture;
import com.galnovik.trafficmanagement.ui.exam.view.SubjectView;
import com.galnovik.trafficmanagement.ui.exam.view.TextureVideoView;
import com.galnovik.trafficmanagement.utils.Util;
import com.galnovik.trafficmanagement.utils.VerificationUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 考试页面ViewPager适配器
 * 
 */
public class PracticeAdapter extends BaseStoneAdapter {
	private Context mContext;
	private ArrayList<CourseDetailBean> mData;// 数据源
	/**
	 * Indexed by position; positions not drawn yet hold null.
	 */
	private ArrayList<SubjectBean> mSubjects;// 生成的题目数据
	/**
	 * Maps position to video view. An entry is added only when a page with a video is first built,
	 * and the map is emptied by stopVideo().
	 */
	private HashMap<Integer, TextureVideoView> map_video;// 视频
	/**
	 * Read only when a bean is first built. Changing it afterwards does not alter beans already in
	 * mSubjects.
	 */
	private boolean isShowRightResult = false;

	private View.OnClickListener onClickListener;
	private SubjectView.OnAnswerListener onAnswerListener;

	public PracticeAdapter(Context context, View.OnClickListener onClickListener,
			SubjectView.OnAnswerListener onAnswerListener) {
		mContext = context;
		this.onClickListener = onClickListener;
		this.onAnswerListener = onAnswerListener;
		mSubjects = new ArrayList<SubjectBean>();
		map_video = new HashMap<Integer, TextureVideoView>();
	}

	public PracticeAdapter(Context context,
			ArrayList<CourseDetailBean> data,
			View.OnClickListener onClickListener,
			SubjectView.OnAnswerListener onAnswerListener) {
		this(context, onClickListener, onAnswerListener);
		setData(data);
	}

	public void setData(ArrayList<CourseDetailBean> data) {
		// Only swaps the source list. mSubjects is not cleared, so beans already cached for those
		// positions keep being reused.
		mData = data;
	}

	public void setShowRightResult(boolean isShowRightResult) {
		this.isShowRightResult = isShowRightResult;
	}

	public boolean isShowRightResult() {
		return isShowRightResult;
	}

	@Override
	public int getChildCount() {
		return mData != null ? mData.size() : 0;
	}

	public CourseDetailBean getItem(int position) {
		CourseDetailBean bean = null;
		// Returns null, with a printed stack trace, for a bad index or a null list.
		try {
			bean = mData.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	public ArrayList<SubjectBean> getSubjects() {
		// Returns the cache itself, so callers see and can change the same beans that getView
		// reuses.
		return mSubjects;
	}

	@Override
	public View getView(final int position, View convertView) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_practice, null);
		}
		TextView tv_title = ViewHolder.get(convertView,
				R.id.tv_exercise_item_title);
		TextView tv_premise = ViewHolder.get(convertView,
				R.id.tv_exercise_item_premise);
		ImageView iv_item = ViewHolder.get(convertView,
				R.id.iv_exercise_item);
		// 视频
		FrameLayout fl_video = ViewHolder.get(convertView,
				R.id.fl_video);
		FrameLayout fl_load = ViewHolder.get(convertView,
				R.id.fl_load);
		final TextureVideoView videoView = ViewHolder.get(convertView,
				R.id.videoView);
		ImageView img_play = ViewHolder.get(convertView,
				R.id.img_play);
		
		Button bt_submit = ViewHolder.get(convertView,
				R.id.answer_item_btn);
		SubjectView subjectView = ViewHolder.get(convertView,
				R.id.subjectView);

		final SubjectBean bean;
		// The cached path needs both a list long enough to reach this position and a non-null slot
		// there. Otherwise everything below is built from mData.
		if (mSubjects.size() > position && mSubjects.get(position) != null) {
			// 获取已有数据
			bean = mSubjects.get(position);
		} else {
			if (TextUtils.isEmpty(mData.get(position).getPic())) {
				iv_item.setVisibility(View.GONE);
				// 图片地址为空
			} else {
				iv_item.setVisibility(View.VISIBLE);
				// 若图片地址不为空,加载图片
				ImageLoader.getInstance().displayImage(
						mData.get(position).getPic(), iv_item,
						getImageOptions());
			}
			if(TextUtils.isEmpty(mData.get(position).getVideo())) {
				fl_video.setVisibility(View.GONE);
			} else {
				fl_video.setVisibility(View.VISIBLE);
				// Registered before playback is set up, so stopVideo can reach this view even if
				// it never started.
				map_video.put(position, videoView);
				// 播放视频
				video(videoView, img_play, fl_load, mData.get(position).getVideo());
			}
			
			VerificationUtil.setViewValue(tv_title, mData.get(position).getTitle());
			tv_premise.setText(Html.fromHtml(VerificationUtil.verifyDefault(
					mData.get(position).getContent(), "")));

			if (onClickListener != null) {
				// The tag carries the position, so one shared click listener can tell which page's
				// submit was pressed.
				bt_submit.setTag(position);
				bt_submit.setOnClickListener(onClickListener);
			}

			bean = new SubjectBean();
			bean.setContent(mData.get(position).getQ_title());// 题目
			bean.setId(mData.get(position).getQuestion_id());
			bean.setRightAnswer(mData.get(position).getAnswer());// 正确答案
			bean.setPic(mData.get(position).getQ_pic());
			// In result mode the correct answer is stored as the user's answer and the question
			// counts as finished. Otherwise a non-empty user_answer marks it finished.
			if (isShowRightResult) {
				bean.setFinish(true);
				bean.setAnswer(mData.get(position).getAnswer());// 用户答案
			} else {
				// 是否已做完
				if (TextUtils.isEmpty(mData.get(position).getUser_answer())) {
					bean.setFinish(false);
					bean.setAnswer("");// 用户答案
				} else {
					bean.setFinish(true);
					bean.setAnswer(mData.get(position).getUser_answer());// 用户答案
				}
			}
			
			try {
				// A non-numeric or null type makes parseInt throw NumberFormatException, and the
				// question then falls back to TYPE_SINGLE.
				bean.setType(Integer.parseInt(mData.get(position).getType()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				bean.setType(SubjectBean.TYPE_SINGLE);
			}

			if (mData.get(position) != null) {
				// Options are added in OptionBean.TABS order, and tabs with empty text are
				// skipped. Gaps therefore close up: if TABS[1] is empty, TABS[2] becomes the
				// second option.
				for (int i = 0; i < OptionBean.TABS.length; i++) {
					String optionContent = mData.get(position)
							.getOptions()
							.get(OptionBean.TABS[i]);
					if (!TextUtils.isEmpty(optionContent)) {
						OptionBean op = new OptionBean();
						op.setOption(OptionBean.TABS[i]);
						op.setOptionContent(optionContent);
						op.setSelect(false);

						bean.getOptions().add(op);
					}
				}
			}
			// 选项为两项则是判断题
			if (!Util.checkEmpty(bean.getOptions())
					&& bean.getOptions().size() == 2) {
				// Exactly two options override whatever type was parsed above.
				bean.setType(SubjectBean.TYPE_JUDGE);
			}
			
			// 记算出可以选择的条目进行选择：选项数-1，限制在1到3之间
			bean.setCanDoCount(bean.getOptions().size() - 1);
			bean.setCanDoCount(Math.min(bean.getCanDoCount(), SubjectBean.MAX_DO_COUNT));
			bean.setCanDoCount(Math.max(bean.getCanDoCount(), SubjectBean.MIN_DO_COUNT));
			
			if (mSubjects.size() > position) {
				mSubjects.set(position, bean);
			} else {
				// Pads with nulls so list index equals position. Drawing position 3 first into an
				// empty list adds nulls at 0 to 2 and then the bean at 3.
				while (mSubjects.size() < position) {
					mSubjects.add(null);
				}
				mSubjects.add(bean);
			}
		}

		if (bean.isFinish()) {
			bt_submit.setVisibility(View.GONE);// 隐藏提交按钮
		} else {
			bt_submit.setVisibility(View.VISIBLE);// 显示提交按钮

			// An unfinished question shows submit, and the button turns selected only once the
			// bean holds a non-empty answer.
			if (TextUtils.isEmpty(bean.getAnswer())) {
				bt_submit.setSelected(false);
			} else {
				bt_submit.setSelected(true);
			}
		}

		subjectView.setData(position, bean, bean.getOptions(),
				onAnswerListener, true);

		return convertView;
	}

	/**
	 * 视频播放
	 * 
	 * @param videoView
	 * @param img_play
	 */
	private void video(final TextureVideoView videoView,
			final ImageView img_play, final FrameLayout fl_load,
			final String url) {
		// If any view is missing or the URL is empty, no listeners are attached and the play
		// button does nothing here.
		if (null == videoView || null == img_play || null == fl_load
				|| TextUtils.isEmpty(url)) {
			return;
		}
		
		// 设置监听
		videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(IMediaPlayer arg0, int arg1, int arg2) {
				// 当缓冲开始时回调，比如网络视频seekTo后，或者播放中因为网络问题需要缓冲
				// MediaPlayer.MEDIA_INFO_BUFFERING_START
				
				// 当缓冲结束时回调.

				if (arg1 == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
					// 缓冲开始，可以giv显示缓冲提示
					fl_load.setVisibility(View.VISIBLE);
				} else if (arg1 == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
					// 缓冲结束.可以个隐藏提示
					fl_load.setVisibility(View.GONE);
				}
				return false;
			}
		});
		
		videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(IMediaPlayer arg0) {
				// Completion and error both hide the loading layer and bring back the play button
				// so playback can be started again.
				fl_load.setVisibility(View.GONE);
				img_play.setVisibility(View.VISIBLE);
			}
		});
		videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(IMediaPlayer arg0, int arg1, int arg2) {
				fl_load.setVisibility(View.GONE);
				img_play.setVisibility(View.VISIBLE);
				return false;
			}
		});
		videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer arg0) {
				// Hides the loading layer that the first tap on play showed.
				fl_load.setVisibility(View.GONE);
			}
		});
		
		img_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img_play.setVisibility(View.GONE);
				
				// The first tap shows the loading layer (onPrepared hides it), sets the path and
				// attaches a bottom-aligned controller. Later taps, with a URI already set, call start().
				if (null == videoView.getVideoURI()) {
					fl_load.setVisibility(View.VISIBLE);
					videoView.setVideoPath(url);
					
					MediaControllaByTexture controller = new MediaControllaByTexture(mContext);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.BOTTOM;
					controller.setLayoutParams(params);   
					
					videoView.setMediaController(controller);
				} else {
					videoView.start();
				}
			}
		});
	}
	
	/**
	 * 停止播放视频
	 */
	public void stopVideo(int position) {
		// Only pauses, and the view stays registered, so a later stopVideo() call still stops it.
		if (map_video.containsKey(position)) {
			TextureVideoView view = map_video.get(position);
			if (null != view) {
				view.pause();
			}
		}
	}

	/**
	 * 停止播放视频
	 */
	public void stopVideo() {
		// After the map is cleared, pages built earlier are not registered again, because later
		// draws take the cached path that skips map_video.put.
		for (Map.Entry<Integer, TextureVideoView> entry : map_video
				.entrySet()) {
			if (null != entry.getValue()) {
				entry.getValue().stopPlayback();
			}
		}
		map_video.clear();
	}

	private DisplayImageOptions getImageOptions() {
		// Builds a new options object on each call. The same default drawable is used while
		// loading, for an empty URI and on failure, and images are cached in memory and on disk as
		// RGB_565.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_adimage)
				.showImageForEmptyUri(R.drawable.ic_default_adimage)
				.showImageOnFail(R.drawable.ic_default_adimage)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(false).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return options;
	}
}
