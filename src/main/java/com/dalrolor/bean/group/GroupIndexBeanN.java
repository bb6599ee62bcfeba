/*
 * Holds two GroupUserInfoN references, left and right, each set and read on its own; both stay
 * null until their setter runs.
 */
package com.dalrolor.bean.group;

public class GroupIndexBeanN {

	private GroupUserInfoN leftGroup;//问号群
	private GroupUserInfoN rightGroup;//喝粑粑群
	
	public GroupUserInfoN getRightGroup() {
		return rightGroup;
	}
	public void setRightGroup(GroupUserInfoN rightGroup) {
		this.rightGroup = rightGroup;
	}
	public GroupUserInfoN getLeftGroup() {
		return leftGroup;
	}
	public void setLeftGroup(GroupUserInfoN leftGroup) {
		this.leftGroup = leftGroup;
	}
	
	
}
