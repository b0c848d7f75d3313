/*
 * Extends the user profile with the logged-in user's code and mobile number, and carries both
 * through Android parceling. Setting the code also persists it through NetIdentity. The parcel
 * constructor reads fields in the same order writeToParcel writes them, parent fields first, which
 * is what keeps the two sides aligned.
 */
package com.lanlevan.module.net.user;

import android.os.Parcel;
import android.os.Parcelable;

public class MineDetailInfo extends UserDetailInfo {
	private String usercode;
	private String mobile;

	/**
	 * 获取当前登录用户唯一编码
	 */
	public String getUsercode() {
		return usercode;
	}
	public void setUsercode(String usercode) {
		this.usercode = usercode;
		// Persisting here keeps the stored code, which NetIdentity.isLogin checks, in step with
		// this object.
		NetIdentity.saveUserCode(usercode);
	}

	/**
	 * 获取登录用户的手机号
	 */
	public String getMobile() {
		return mobile;
	}

	//---------------------------------------------------------------------------------------------------
	//	Parcelable implement method
	//---------------------------------------------------------------------------------------------------

	public MineDetailInfo(Parcel in) {
		super(in);
		usercode	= in.readString();
		mobile 		= in.readString();
	}

	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeString(usercode);
		out.writeString(mobile);
	}

	public static final Parcelable.Creator<MineDetailInfo> CREATOR = new Parcelable.Creator<MineDetailInfo>() {
		public MineDetailInfo createFromParcel(Parcel in) {
			return new MineDetailInfo(in);
		}

		public MineDetailInfo[] newArray(int size) {
			return new MineDetailInfo[size];
		}
	};
}
