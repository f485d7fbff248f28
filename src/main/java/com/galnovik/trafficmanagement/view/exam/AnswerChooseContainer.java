/*
 * Lays out one question's options as a vertical list of rows, each showing a letter badge (A to E)
 * and the option text. setData either rebinds the existing rows through the holder stored on each
 * row, or inflates a fresh set. Each fresh row is tagged with its holder, option index and parent
 * index for the shared click listener. The container's own tag keeps the holder list for setView.
 * setResult switches a badge between letter, right icon and wrong icon.
 */
package com.galnovik.trafficmanagement.view.exam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.bean.OptionItemInfo;

import java.util.ArrayList;

public class AnswerChooseContainer extends LinearLayout {

    /**
     * Option letters by position. A call may pass at most five options, because index i reads
     * tabs[i].
     */
    private final String[] tabs = {"A","B","C","D","E"};
	Context mContext;

	@SuppressLint("NewApi")
	public AnswerChooseContainer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	public AnswerChooseContainer(Context context) {
		this(context, null);
	}

	public AnswerChooseContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	private void init(){
		setOrientation(VERTICAL);
	}

	public void setData(int parentIndex,ArrayList<OptionItemInfo> datas,OnClickListener clickListener){

		ArrayList<ViewHolder> holders = null;
        if (null == holders){
        	holders = new ArrayList<ViewHolder>();
        }
        holders.clear();
		
		LinearLayout root;
		ViewHolder holder;
		// Rows are reused when there are no more options than existing children. Each reused row's
		// holder comes from the tag set when it was inflated, and its background marks whether the
		// option is selected.
		if(datas.size()<=getChildCount()){
			for(int i=0;i<datas.size();i++){
				root = (LinearLayout)getChildAt(i);
				if(i<datas.size()){
					holder = (ViewHolder)root.getTag(R.string.question_item_holder_tag);
					holder.tv_icon.setText(tabs[i]);
					holder.tv_option.setText(datas.get(i).option);
					setResult(datas.get(i), holder);
					if(datas.get(i).isSelect)
						root.setBackgroundColor(mContext.getResources().getColor(R.color.gray_change));
					else
						root.setBackgroundResource(R.color.transparent);
				}
			}
		}else{
			// The rebuild path clears any old rows, then inflates one row per option. Every row
			// except the first gets a top margin.
			if(getChildCount() != 0){
				removeAllViews();
			}
			
			for(int i=0;i<datas.size();i++){
				holder = new ViewHolder();
				root = (LinearLayout)LayoutInflater.from(mContext)
						.inflate(R.layout.question_choose_item, null);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				if(i!=0)
				layoutParams.topMargin = (int) mContext.getResources().getDimension(R.dimen.exam_topic_top_margin);
				
				holder.ll_option = (LinearLayout)root.findViewById(R.id.question_choose_item_main);
				holder.iv_icon = (ImageView)root.findViewById(R.id.question_choose_item_img_icon);
				holder.tv_icon = (TextView)root.findViewById(R.id.question_choose_item_text_icon);
				holder.tv_option = (TextView)root.findViewById(R.id.question_choose_item_text_option);
				
				holder.tv_icon.setText(tabs[i]);
				holder.tv_option.setText(datas.get(i).option);
				holders.add(holder);
				
				root.setTag(R.string.question_item_holder_tag, holder);
				root.setTag(R.string.question_choose_index_tag,i);
				root.setTag(R.string.question_item_parent_index_tag,parentIndex);
				root.setOnClickListener(clickListener);
				addView(root,layoutParams);
			}
			// Only this path stores the holder list on the container, so setView works only after
			// a rebuild has run at least once.
			setTag(holders);
		}
	}
	
	/**
	 * Resets every row to the unanswered look: normal badge, visible black letter and a
	 * transparent background.
	 */
	public void setView(){
		ArrayList<ViewHolder> holders = (ArrayList<AnswerChooseContainer.ViewHolder>) getTag();
		for(int i = 0;i<holders.size();i++){
			holders.get(i).iv_icon.setImageResource(R.drawable.answer_normal_bg);
			holders.get(i).tv_icon.setVisibility(View.VISIBLE);
			holders.get(i).tv_icon.setTextColor(Color.BLACK);
			holders.get(i).ll_option.setBackgroundResource(R.color.transparent);
		}
	}
	/**
	 * When results are shown, the right option always gets the right icon and its letter is
	 * hidden. A wrong option changes only if it was selected, so unselected wrong options keep
	 * their current badge.
	 */
	void setResult(OptionItemInfo item,ViewHolder holder){
		if(item.isShowResult){
			if(item.is_right == 1){
				holder.tv_icon.setVisibility(View.INVISIBLE);
				holder.iv_icon.setImageResource(R.drawable.answer_right);
			}else if(item.is_right == 0){
				
				if(item.isSelect){
					holder.iv_icon.setImageResource(R.drawable.answer_error);
					holder.tv_icon.setVisibility(View.INVISIBLE);
				}
				
			}
		}else{
			holder.tv_icon.setVisibility(View.VISIBLE);
			holder.tv_icon.setTextColor(Color.BLACK);
			holder.iv_icon.setImageResource(R.drawable.answer_normal_bg);
		}
	}
	class ViewHolder{
		LinearLayout ll_option;
		ImageView iv_icon;
		TextView tv_icon;
		TextView tv_option;
	}
}
