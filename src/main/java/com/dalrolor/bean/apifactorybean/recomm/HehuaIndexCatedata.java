/*
 * Holds one home-page product entry made of a position and two nested records: one for the seller
 * (uid, name, logo, auth data) and one for the group offer (name, picture, price, content, status
 * flags and sales count). HehuaRecommCateDataParser builds each nested record on its own and swaps
 * it in through the setters. Both nested types are inner classes, so every instance must be
 * created through an enclosing HehuaIndexCatedata, as in outer.new HehuaGroup4IndexCatedata().
 */
package com.dalrolor.bean.apifactorybean.recomm;

/**
 * @function:首页商品数据
 */
public class HehuaIndexCatedata {

	/**
	 * The parser in this document never calls setPosition, so entries it produces keep 0 here.
	 */
	private int position;
	/**
	 * Both nested records are created eagerly, so the getters return a non-null object unless a
	 * setter is given null. When the parser fails on an item's geek or group object, it skips the
	 * setter, and this empty default with null strings and 0 ints stays in place.
	 */
	private HehuaGeek4IndexCatedata mHehuaGeek4IndexCatedata = new HehuaGeek4IndexCatedata();
	private HehuaGroup4IndexCatedata mHehuaGroup4IndexCatedata = new HehuaGroup4IndexCatedata();

	

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public HehuaGeek4IndexCatedata getmHehuaGeek4IndexCatedata() {
		return mHehuaGeek4IndexCatedata;
	}

	public void setmHehuaGeek4IndexCatedata(
			HehuaGeek4IndexCatedata mHehuaGeek4IndexCatedata) {
		this.mHehuaGeek4IndexCatedata = mHehuaGeek4IndexCatedata;
	}

	public HehuaGroup4IndexCatedata getmHehuaGroup4IndexCatedata() {
		return mHehuaGroup4IndexCatedata;
	}

	public void setmHehuaGroup4IndexCatedata(
			HehuaGroup4IndexCatedata mHehuaGroup4IndexCatedata) {
		this.mHehuaGroup4IndexCatedata = mHehuaGroup4IndexCatedata;
	}

	/**
	 * Non-static inner class: each instance keeps a hidden reference to the HehuaIndexCatedata it
	 * was created from, which need not be the one it is later stored in.
	 */
	public class HehuaGeek4IndexCatedata {
		private String uid;
		private String geek_name;
		private String geek_logo;
		private String auth_name;
		private int auth_id;

		public int getAuth_id() {
			return auth_id;
		}

		public void setAuth_id(int auth_id) {
			this.auth_id = auth_id;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getGeek_name() {
			return geek_name;
		}

		public void setGeek_name(String geek_name) {
			this.geek_name = geek_name;
		}

		public String getGeek_logo() {
			return geek_logo;
		}

		public void setGeek_logo(String geek_logo) {
			this.geek_logo = geek_logo;
		}

		public String getAuth_name() {
			return auth_name;
		}

		public void setAuth_name(String auth_name) {
			this.auth_name = auth_name;
		}
	}

	public class HehuaGroup4IndexCatedata {
		private int group_geek_id;
		private String group_name;
		private String picture;
		/**
		 * The price is kept as the raw string from the source, so any arithmetic needs the caller
		 * to parse it first.
		 */
		private String group_price;
		private String content;
		private int sold_out;
		private int fstatus;
		private int is_person;
		private long sold_num;

		public int getGroup_geek_id() {
			return group_geek_id;
		}

		public void setGroup_geek_id(int group_geek_id) {
			this.group_geek_id = group_geek_id;
		}

		public String getGroup_name() {
			return group_name;
		}

		public void setGroup_name(String group_name) {
			this.group_name = group_name;
		}

		public String getPicture() {
			return picture;
		}

		public void setPicture(String picture) {
			this.picture = picture;
		}

		public String getGroup_price() {
			return group_price;
		}

		public void setGroup_price(String group_price) {
			this.group_price = group_price;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getSold_out() {
			return sold_out;
		}

		public void setSold_out(int sold_out) {
			this.sold_out = sold_out;
		}

		public int getFstatus() {
			return fstatus;
		}

		public void setFstatus(int fstatus) {
			this.fstatus = fstatus;
		}

		public int getIs_person() {
			return is_person;
		}

		public void setIs_person(int is_person) {
			this.is_person = is_person;
		}

		public long getSold_num() {
			return sold_num;
		}

		public void setSold_num(long sold_num) {
			this.sold_num = sold_num;
		}
	}

}
