package com.dalrolor.bean.parser;

/**
 * 加入群 (user/join)的返回，读法和点赞的一样（UserGroupPraiseParser）。
 */
public class UserJoinPraiseParser extends UserGroupPraiseParser {
}
