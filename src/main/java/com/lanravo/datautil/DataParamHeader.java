/*
 * Holds the byte-array fields of a data packet header, filled from one delimited string through
 * DeviceInfoHelper converters. getInstance lazily creates a shared instance and also fetches the
 * DeviceInfoHelper that setContent calls, so it has to run before setContent is used. setContent
 * fills nine fields, while length, IDFV, IDFA and time tag are set only through their own setters.
 * Getters hand out the stored arrays themselves, so changing a returned array changes the header.
 */
package com.lanravo.datautil;

public class DataParamHeader {

	// 数据段长度
	private byte[] mParamLength;
	// 客户端IP
	private byte[] mParamClientIP;
	// 用户标识
	private byte[] mParamUserID;
	// 设备类型
	private byte[] mParamDeviceType;
	// 设备标识
	private byte[] mParamDeviceID;
	// IDFV
	private byte[] mParamIDFV;
	// IDFA
	private byte[] mParamIDFA;
	// 时间戳
	private byte[] mParamTimeTag;
	// APP名
	private byte[] mParamAppName;
	// APP版本
	private byte[] mParamAppVersion;
	// 平台名类型
	private byte[] mParamPlatformName;
	// 平台版本
	private byte[] mParamPlatformVersion;
	// 渠道名
	private byte[] mParamAppStore;

	/**
	 * Static and assigned only inside getInstance, so an instance built with the public
	 * constructor depends on getInstance having run first.
	 */
	static DeviceInfoHelper diHelper;
	static DataParamHeader dataParamHeader;

	public DataParamHeader() {

	}

	/**
	 * Fetches the helper and creates the cached header only when each is still null, so later
	 * calls return the same object.
	 */
	public static DataParamHeader getInstance() {
		if (diHelper == null) {
			diHelper = DeviceInfoHelper.getInstance();
		}
		if (dataParamHeader == null) {
			dataParamHeader = new DataParamHeader();
		}
		return dataParamHeader;
	}

	/**
	 * Null or empty input returns at once and leaves every field as it was.
	 */
	public void setContent(String value) {
		if (value == null || value.equals("")) {
			return;
		}
		// split takes a regex, so the pipes are escaped to match a literal "||". Trailing empty
		// parts are dropped, so "a||b||c||d||e||f||g||h||" gives eight parts and nothing is set.
		String[] values = value.split("\\|\\|");
		// 1.clientip;2.userid;3.devicetype;4.deviceid;5.appname;6.appversion;7.platformname;8.platformversion;9.channelstr
		if (values.length >= 9) {
			// Only input with at least nine parts gets here; parts after the ninth are ignored,
			// and each of the nine passes through its own converter in the order of the comment
			// above.
			setmParamClientIP(diHelper.getCientIp(values[0]));
			setmParamUserID(diHelper.getUserID(values[1]));
			setmParamDeviceType(diHelper.getDeviceType(values[2]));
			setmParamDeviceID(diHelper.getDeviceID(values[3]));
			setmParamAppName(diHelper.getAppName(values[4]));
			setmParamAppVersion(diHelper.getAppVersion(values[5]));
			setmParamPlatformName(diHelper.getPlatformName(values[6]));
			setmParamPlatformVersion(diHelper.getPlatformVersion(values[7]));
			setmParamAppStore(diHelper.getAppStore(values[8]));
		}
	}

	public byte[] getmParamLength() {
		return mParamLength;
	}

	public void setmParamLength(byte[] mParamLength) {
		this.mParamLength = mParamLength;
	}

	public byte[] getmParamClientIP() {
		return mParamClientIP;
	}

	public void setmParamClientIP(byte[] mParamClientIP) {
		this.mParamClientIP = mParamClientIP;
	}

	public byte[] getmParamUserID() {
		return mParamUserID;
	}

	public void setmParamUserID(byte[] mParamUserID) {
		this.mParamUserID = mParamUserID;
	}

	public byte[] getmParamDeviceType() {
		return mParamDeviceType;
	}

	public void setmParamDeviceType(byte[] mParamDeviceType) {
		this.mParamDeviceType = mParamDeviceType;
	}

	public byte[] getmParamDeviceID() {
		return mParamDeviceID;
	}

	public void setmParamDeviceID(byte[] mParamDeviceID) {
		this.mParamDeviceID = mParamDeviceID;
	}

	public byte[] getmParamIDFV() {
		return mParamIDFV;
	}

	public void setmParamIDFV(byte[] mParamIDFV) {
		this.mParamIDFV = mParamIDFV;
	}

	public byte[] getmParamIDFA() {
		return mParamIDFA;
	}

	public void setmParamIDFA(byte[] mParamIDFA) {
		this.mParamIDFA = mParamIDFA;
	}

	public byte[] getmParamTimeTag() {
		return mParamTimeTag;
	}

	public void setmParamTimeTag(byte[] mParamTimeTag) {
		this.mParamTimeTag = mParamTimeTag;
	}

	public byte[] getmParamAppName() {
		return mParamAppName;
	}

	public void setmParamAppName(byte[] mParamAppName) {
		this.mParamAppName = mParamAppName;
	}

	public byte[] getmParamAppVersion() {
		return mParamAppVersion;
	}

	public void setmParamAppVersion(byte[] mParamAppVersion) {
		this.mParamAppVersion = mParamAppVersion;
	}

	public byte[] getmParamPlatformName() {
		return mParamPlatformName;
	}

	public void setmParamPlatformName(byte[] mParamPlatformName) {
		this.mParamPlatformName = mParamPlatformName;
	}

	public byte[] getmParamPlatformVersion() {
		return mParamPlatformVersion;
	}

	public void setmParamPlatformVersion(byte[] mParamPlatformVersion) {
		this.mParamPlatformVersion = mParamPlatformVersion;
	}

	public byte[] getmParamAppStore() {
		return mParamAppStore;
	}

	public void setmParamAppStore(byte[] mParamAppStore) {
		this.mParamAppStore = mParamAppStore;
	}

}
