/*
 * Holds one exam question: its text, picture, id, the user's answer, the correct answer, type
 * code, options, explanation and display flags. The private constructor reads the fields back from
 * a Parcel in the order writeToParcel writes them, and CREATOR uses that constructor to rebuild
 * the question. isAnswerRight compares the user's answer with the correct one based on the type
 * code.
 */
package com.galnovik.trafficmanagement.ui.exam.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

// 考试题 
public class SubjectBean implements Parcelable {
	private String content;
	private String pic;
	private String id;
	private String answer;
	private String rightAnswer;
	private int type; // 1为单选、2为多选、3为判断
	public static final int TYPE_SINGLE = 1;
	public static final int TYPE_MULT = 2;
	public static final int TYPE_JUDGE = 3;
	private boolean isFinish = false;// 是否做过
	private ArrayList<OptionBean> options;
	private String answerParse;
	private boolean isShowResult = false;// 是否显示答案结果区
	private boolean isCheckAnswer = false;// 答案是否正确
	private int canDoCount;

	/**
	 * Listed in the same order as the type codes 1, 2 and 3.
	 */
	public static String[] TYPE_TIPS = { "【单选题】", "【多选题】", "【判断题】" };

	public static final int MIN_DO_COUNT = 1;
	public static final int MAX_DO_COUNT = 3;

	public SubjectBean() {
	}

	// /// 以下是Parcel实现
	private SubjectBean(Parcel in) {
		// Reads must follow exactly the order of writeToParcel; if the two orders differ, every
		// later field is read from the wrong bytes.
		content = in.readString();
		pic = in.readString();
		id = in.readString();
		answer = in.readString();
		rightAnswer = in.readString();
		type = in.readInt();
		// Booleans travel as ints; only 1 reads back as true.
		isFinish = in.readInt() == 1;
		// options has no initializer, so it is null here; the new list is what readList fills.
		if (null == options)
			options = new ArrayList<OptionBean>();
		in.readList(options, OptionBean.class.getClassLoader());
		answerParse = in.readString();
		isShowResult = in.readInt() == 1;
		isCheckAnswer = in.readInt() == 1;
		canDoCount = in.readInt();
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getRightAnswer() {
		return rightAnswer;
	}

	public void setRightAnswer(String rightAnswer) {
		this.rightAnswer = rightAnswer;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isFinish() {
		return isFinish;
	}

	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}

	/**
	 * Creates the list on first access, so this getter never returns null, even after
	 * setOptions(null).
	 */
	public ArrayList<OptionBean> getOptions() {
		if (null == options)
			options = new ArrayList<OptionBean>();
		return options;
	}

	public void setOptions(ArrayList<OptionBean> options) {
		this.options = options;
	}

	public String getAnswerParse() {
		return answerParse;
	}

	public void setAnswerParse(String answerParse) {
		this.answerParse = answerParse;
	}

	public boolean isShowResult() {
		return isShowResult;
	}

	public void setShowResult(boolean isShowResult) {
		this.isShowResult = isShowResult;
	}

	public boolean isCheckAnswer() {
		return isCheckAnswer;
	}

	public void setCheckAnswer(boolean isCheckAnswer) {
		this.isCheckAnswer = isCheckAnswer;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getCanDoCount() {
		return canDoCount;
	}

	public void setCanDoCount(int canDoCount) {
		this.canDoCount = canDoCount;
	}

	/**
	 * 答案是否正确
	 */
	public boolean isAnswerRight() {
		// Either answer empty gives false. Type 1 or 3 compares case-insensitively, so "a" matches
		// "A"; any other type is treated as multiple choice.
		boolean isRight = false;

		if (TextUtils.isEmpty(answer) || TextUtils.isEmpty(rightAnswer))
			return isRight;

		if (TYPE_SINGLE == type || TYPE_JUDGE == type) {
			isRight = answer.equalsIgnoreCase(rightAnswer);
		} else {
			// Uppercases, splits on commas and sorts both answers, so "c,a" and "A,C" both become
			// [A, C] and match. Spaces are not trimmed, so "A, C" does not match, and "A,A,C"
			// fails against "A,C" because the lengths differ.
			String[] arrayAnswer = answer.toUpperCase().split(",");
			String[] arrayRightAnswer = rightAnswer.toUpperCase().split(",");

			Arrays.sort(arrayAnswer);
			Arrays.sort(arrayRightAnswer);

			isRight = Arrays.equals(arrayAnswer, arrayRightAnswer);
		}

		return isRight;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		dest.writeString(pic);
		dest.writeString(id);
		dest.writeString(answer);
		dest.writeString(rightAnswer);
		dest.writeInt(type);
		dest.writeInt(isFinish ? 1 : 0);
		dest.writeList(options);
		dest.writeString(answerParse);
		dest.writeInt(isShowResult ? 1 : 0);
		dest.writeInt(isCheckAnswer ? 1 : 0);
		dest.writeInt(canDoCount);
	}

	/**
	 * Rebuilds questions through the private Parcel constructor.
	 */
	public static final Parcelable.Creator<SubjectBean> CREATOR = new Creator<SubjectBean>() {

		@Override
		public SubjectBean createFromParcel(Parcel source) {
			return new SubjectBean(source);
		}

		@Override
		public SubjectBean[] newArray(int size) {
			return new SubjectBean[size];
		}
	};
}
