package com.dalrolor.bean.parser;

/**
 * 取消点赞 (api-group-group/unpraise)的返回，读法和点赞的一样（UserGroupPraiseParser）。
 */
public class UserGroupUnPraiseParser extends UserGroupPraiseParser {
}
