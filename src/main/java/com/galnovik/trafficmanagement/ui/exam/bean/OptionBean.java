/*
 * Holds one answer option of a question, its letter, text and selected flag, and makes it
 * Parcelable so it can pass through a Parcel. The Parcel constructor and writeToParcel must keep
 * the same field order. getAnswerIndex maps an answer letter to its position in TABS.
 */
package com.galnovik.trafficmanagement.ui.exam.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 题目的一个选项：字母、内容、是否选中
 */
public class OptionBean implements Parcelable {

	/** 选项字母，按顺序 */
	public static final String[] TABS = { "A", "B", "C", "D", "E", "F" };

	private String option;
	private String optionContent;
	private boolean select;

	public OptionBean() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes: option, optionContent, then select as one
	 * byte.
	 */
	protected OptionBean(Parcel in) {
		option = in.readString();
		optionContent = in.readString();
		select = in.readByte() != 0;
	}

	/** 字母在 TABS 中的位置，没有时为 -1 */
	public static int getAnswerIndex(String answer) {
		for (int i = 0; i < TABS.length; i++) {
			// Trims and ignores case, so " b" gives 1 and "G" gives -1; answer must be non-null,
			// because trim is called on it.
			if (TABS[i].equalsIgnoreCase(answer.trim())) {
				return i;
			}
		}
		return -1;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getOptionContent() {
		return optionContent;
	}

	public void setOptionContent(String optionContent) {
		this.optionContent = optionContent;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(option);
		dest.writeString(optionContent);
		// The flag goes out as byte 1 or 0, and the reader treats any non-zero byte as true.
		dest.writeByte((byte) (select ? 1 : 0));
	}

	public static final Creator<OptionBean> CREATOR = new Creator<OptionBean>() {
		@Override
		public OptionBean createFromParcel(Parcel in) {
			return new OptionBean(in);
		}

		@Override
		public OptionBean[] newArray(int size) {
			return new OptionBean[size];
		}
	};
}
