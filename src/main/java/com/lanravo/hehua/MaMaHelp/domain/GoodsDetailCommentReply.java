/*
 * Reply record with six private string fields, add_time included, exposed by getters only. With no
 * setters or constructor, nothing in this code writes them, so each reads null unless filled by
 * direct field access.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

public class GoodsDetailCommentReply implements Serializable{
	private String comment_id;
    private String user_id;
    private String content;
    private String add_time;
    private String type;
    private String parent_id;
    
	public String getComment_id() {
		return comment_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public String getContent() {
		return content;
	}
	public String getAdd_time() {
		return add_time;
	}
	public String getType() {
		return type;
	}
	public String getParent_id() {
		return parent_id;
	}
}
