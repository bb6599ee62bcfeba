/*
 * Holds constants shared with other classes: the client_flag value sent by the screens here, an
 * API host built from an environment fragment, and API method names.
 */
package com.lanravo.hehua.MaMaHelp;

public class HehuaDefine {
	/**
	 * This fragment is spliced into HEHUA_API_HOST only once, when the class initialises.
	 * Assigning it later leaves the already computed host unchanged.
	 */
	public static String HEHUA_API_Environment = "";
	
	public static String HEHUA_API_HOST = Define.host("http://api" + HEHUA_API_Environment + ".mallapp.example") + "/api-factory";
	
	public static final String CLIENT_FLAG = "lotus";

	public static final String API_INDEX_BANNER = "index.banner";
	public static final String API_INDEX_CATE = "index.cate";
	public static final String API_INDEX_CATEDATA = "index.catedata";
	public static final String API_INDEX_TODAYTOTAL = "index.todaytotal";//首页数据总数
	public static final String API_INDEX_OPERATIONS = "index.operations";
	public static final String API_INDEX_SPECIAL = "index.special";//专题列表
	public static final String API_SPECIAL_DETAIL = "special.detail";//专题详情
	
	/**
	 * Has the same value as API_INDEX_BANNER.
	 */
	public static final String API_RECOMM_BANNER = "index.banner";    //首页广告位列表接口
	public static final String API_REPUTATION_LIST = "evaluate.womlist";
	public static final String API_AFTERSALE_EVALUATE_ADD = "evaluate.add";
	
	public static final String API_EVALUATE_LIST = "evaluate.list";
	public static final String API_FANSREPUTATION_LIST = "evaluate.fanslist";
	
	public static final String API_QINCE_LIST = "person.list";
	public static final String API_QINCE_ADD = "person.add";
}
