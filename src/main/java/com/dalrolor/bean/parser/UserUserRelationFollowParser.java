package com.dalrolor.bean.parser;

/**
 * 添加关注 (api-user-relation/follow)的返回，读法和点赞的一样（UserGroupPraiseParser）。
 */
public class UserUserRelationFollowParser extends UserGroupPraiseParser {
}
