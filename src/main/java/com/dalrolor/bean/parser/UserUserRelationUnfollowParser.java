package com.dalrolor.bean.parser;

/**
 * 取消关注 (api-user-relation/unfollow)的返回，读法和点赞的一样（UserGroupPraiseParser）。
 */
public class UserUserRelationUnfollowParser extends UserGroupPraiseParser {
}
