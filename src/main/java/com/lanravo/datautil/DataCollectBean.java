/*
 * Holds one data_collect row as public strings, one field per table column, read by DataCollectDao
 * when inserting and filled by its findAll.
 */
package com.lanravo.datautil;

public class DataCollectBean {

	/**
	 * Row key as text; beans built for inserting can leave it null because the table assigns the
	 * id itself.
	 */
	public String id;
	public String param_cmd;
	public String param_billid;
	public String param_billvalue;
	public String param_billcontent;
	public String param_ip;
	public String param_devicemode;
	public String param_deviceid;
	public String param_userid;
	public String param_appname;
	public String param_appversion;
	public String param_platformname;
	public String param_platformversion;
	public String param_appstore;
	public String param_issend;
	public String billcontentlength;

}
