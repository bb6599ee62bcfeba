/*
 * Packs purchase records and log lines into binary frames and writes them over a TCP socket to
 * DataParam.IP and DataParam.PORT. Records come from two line files on external storage, which
 * readData reads and clearSDData empties, or from database rows in state 0. The database path
 * groups rows by their shared header text with parseSdcardData, builds one frame per header, and
 * marks the rows "1" only after the server replies "received data success". Each frame is a
 * 248-byte header of fixed-width fields, then the body from parseSdcardData(cmd, ...), then an end
 * byte. The byte-field helpers build right-aligned, zero-padded fields.
 */
package com.lanravo.datautil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.lanravo.datapacket.LanravoDataService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceInfoHelper {
	private static final String TAG = "DATA_Helper";
	private static final boolean Debug = false;
	/**
	 * Set by the first getInstance call and returned on every later call; the class keeps no other
	 * instance state.
	 */
	static DeviceInfoHelper deviceInfoHelper = null;

	public static DeviceInfoHelper getInstance() {
		if (deviceInfoHelper == null) {
			deviceInfoHelper = new DeviceInfoHelper();
		}

		return deviceInfoHelper;
	}

	/**
	 * 将数据转化成需要发送到服务器的格式
	 */
	public byte[] domainChangeByte(int cmd, DataParamHeader header) {
		// Byte 4 opens the frame and byte 5 closes it.
		byte tmpbeginchar = 4;
		byte tmpendchar = 5;

		try {
			byte[] bodybyte = null;
			// cmd 1 reads the purchase file and cmd 2 the log file. Any other cmd, or a missing or
			// empty file, leaves bodybyte null and the method returns null.
			if (cmd == 1) {
				// 物品购买记录
				ArrayList<String> readData = readData(1);
				if (readData != null && readData.size() > 0) {
					bodybyte = parseSdcardData(1, readData);
				}
			} else if (cmd == 2) {
				// 日志
				ArrayList<String> readData = readData(2);
				if (readData != null && readData.size() > 0) {
					bodybyte = parseSdcardData(2, readData);
				}
			}

			if (bodybyte != null) {
				// 248字节的头部 + 数据体 + 1字节的结束符
				short length = (short) (bodybyte.length + 248 + 1);
				byte[] lengthbyte = DataTypeChangeHelper.shortToByteArray(length);

				byte[] bs = new byte[length];
				byte tmpcmd = (byte) cmd;

				// Layout: byte 0 start, the length from byte 1, cmd at byte 3 (written after the
				// length copy), IP at 4 (16), user id at 20 (8), device type at 28 (16), device id
				// at 44 (36), two 36-byte fields at 80 and 116, time at 152 (16), then app name,
				// app version, platform name, platform version and app store at 168, 184, 200, 216
				// and 232 (16 each), and the body at 248. Each header getter must supply at least
				// the copied width, or arraycopy throws and null is returned.
				bs[0] = tmpbeginchar;
				System.arraycopy(lengthbyte, 0, bs, 1, lengthbyte.length);
				bs[3] = tmpcmd;
				System.arraycopy(header.getmParamClientIP(), 0, bs, 4, 16);
				System.arraycopy(header.getmParamUserID(), 0, bs, 20, 8);
				System.arraycopy(header.getmParamDeviceType(), 0, bs, 28, 16);
				System.arraycopy(header.getmParamDeviceID(), 0, bs, 44, 36);
				System.arraycopy(getDeviceIDFV(), 0, bs, 80, 36);
				System.arraycopy(getDeviceIDFA(), 0, bs, 116, 36);
				System.arraycopy(getTimeTag(), 0, bs, 152, 16);
				System.arraycopy(header.getmParamAppName(), 0, bs, 168, 16);
				System.arraycopy(header.getmParamAppVersion(), 0, bs, 184, 16);
				System.arraycopy(header.getmParamPlatformName(), 0, bs, 200, 16);
				System.arraycopy(header.getmParamPlatformVersion(), 0, bs, 216, 16);
				System.arraycopy(header.getmParamAppStore(), 0, bs, 232, 16);
				System.arraycopy(bodybyte, 0, bs, 248, bodybyte.length);
				bs[length - 1] = tmpendchar;

				return bs;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Builds one frame per map entry, in the map's iteration order. Each key is passed to
	 * setContent on the header before its fields are copied. Any exception ends the loop and
	 * returns the frames built so far, and framedRows relies on that prefix. A null or empty map
	 * returns null.
	 */
	public ArrayList<byte[]> domainChangeByte(int cmd,
			HashMap<String, ArrayList<String>> mainMap) {
		ArrayList<byte[]> alldataList = null;
		byte[] itemtotal = null;
		byte[] parseByte = null;
		try {
			if (mainMap != null && mainMap.size() > 0) {
				alldataList = new ArrayList<byte[]>();

				Iterator<Map.Entry<String, ArrayList<String>>> iterator = mainMap
						.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, ArrayList<String>> entrysecond = iterator
							.next();
					String keysecond = entrysecond.getKey();
					ArrayList<String> valsecondArrayLists = entrysecond
							.getValue();

					DataParamHeader header = DataParamHeader.getInstance();
					header.setContent(keysecond);

					if (cmd == 1) {
						// 物品购买记录
						if (valsecondArrayLists.size() > 0) {
							byte[] bs = new byte[valsecondArrayLists.size() * 8];
							parseByte = parseSdcardData(1, valsecondArrayLists);

							itemtotal = new byte[parseByte.length + 248 + 1];
						}
					} else if (cmd == 2) {
						// 日志
						parseByte = parseSdcardData(2, valsecondArrayLists);
						// For cmd 2 a null body from parseSdcardData makes this line throw, which
						// ends the loop through the catch.
						itemtotal = new byte[parseByte.length + 248 + 1];
					}

					byte tmpbeginchar = 4;
					byte tmpendchar = 5;

					if (itemtotal != null) {
						// itemtotal.length is the body plus 249; the frame is then filled exactly
						// like the single-frame overload.
						short length = (short) itemtotal.length;
						byte[] lengthbyte = DataTypeChangeHelper
								.shortToByteArray(length);

						byte[] mainbyte = new byte[length];
						byte tmpcmd = (byte) cmd;

						mainbyte[0] = tmpbeginchar;
						System.arraycopy(lengthbyte, 0, mainbyte, 1, lengthbyte.length);
						mainbyte[3] = tmpcmd;
						System.arraycopy(header.getmParamClientIP(), 0, mainbyte, 4, 16);
						System.arraycopy(header.getmParamUserID(), 0, mainbyte, 20, 8);
						System.arraycopy(header.getmParamDeviceType(), 0, mainbyte, 28, 16);
						System.arraycopy(header.getmParamDeviceID(), 0, mainbyte, 44, 36);
						System.arraycopy(getDeviceIDFV(), 0, mainbyte, 80, 36);
						System.arraycopy(getDeviceIDFA(), 0, mainbyte, 116, 36);
						System.arraycopy(getTimeTag(), 0, mainbyte, 152, 16);
						System.arraycopy(header.getmParamAppName(), 0, mainbyte, 168, 16);
						System.arraycopy(header.getmParamAppVersion(), 0, mainbyte, 184, 16);
						System.arraycopy(header.getmParamPlatformName(), 0, mainbyte, 200, 16);
						System.arraycopy(header.getmParamPlatformVersion(), 0, mainbyte, 216, 16);
						System.arraycopy(header.getmParamAppStore(), 0, mainbyte, 232, 16);
						System.arraycopy(parseByte, 0, mainbyte, 248, parseByte.length);
						mainbyte[length - 1] = tmpendchar;

						alldataList.add(mainbyte);
					}
				}

				return alldataList;
			}
		} catch (Exception e) {
		}
		return alldataList;
	}

	/**
	 * Sends the database rows that are still in state 0. Each row with cmd "1" or "2" becomes
	 * "header|||body". Rows with any other cmd, and rows whose header got no frame, are not sent
	 * and stay in state 0 once the server confirms. param_cmd must be non-null, because this loop
	 * runs outside any try.
	 */
	public void sendRecord(final Context context) {
		// 先从数据库获取值,然后处理，最后清空数据库的数据

		DataCollectDao dataCollectDao = new DataCollectDao(context);
		// Each row becomes one text line. Its bean goes into rows1 or rows2 at the same index as
		// its line in data1 or data2, and framedRows pairs them by that index.
		List<DataCollectBean> list = dataCollectDao.findAll(0);

		ArrayList<String> data1 = new ArrayList<String>();
		ArrayList<String> data2 = new ArrayList<String>();
		ArrayList<DataCollectBean> rows1 = new ArrayList<DataCollectBean>();
		ArrayList<DataCollectBean> rows2 = new ArrayList<DataCollectBean>();
		for (int i = 0; i < list.size(); i++) {
			DataCollectBean dataCollectBean = list.get(i);

			String cmd = dataCollectBean.param_cmd;
			String clientip = dataCollectBean.param_ip;
			String userid = dataCollectBean.param_userid;
			String devicemode = dataCollectBean.param_devicemode;
			String deviceid = dataCollectBean.param_deviceid;
			String appname = dataCollectBean.param_appname;
			String appversion = dataCollectBean.param_appversion;
			String platformname = dataCollectBean.param_platformname;
			String platformversion = dataCollectBean.param_platformversion;
			String appstore = dataCollectBean.param_appstore;
			String billid = dataCollectBean.param_billid;
			String billvalue = dataCollectBean.param_billvalue;
			String billcontent = dataCollectBean.param_billcontent;
			String content = "";

			// The header is the nine fields joined by "||", and the body "billid||billvalue"
			// becomes two ints in parseSdcardData(1, ...). A null field becomes the text "null".
			// With an empty appstore the bars run to five, the split takes the first three, the
			// body starts with "||", and its 8 bytes stay zero.
			if (cmd.equals("1")) {
				content = clientip + "||" + userid
						+ "||" + devicemode
						+ "||" + deviceid
						+ "||" + appname
						+ "||" + appversion
						+ "||" + platformname
						+ "||" + platformversion
						+ "||" + appstore
						+ "|||" + billid
						+ "||" + billvalue;
				data1.add(content);
				rows1.add(dataCollectBean);
			} else if (cmd.equals("2")) {
				// The log body is "length||billid||content". parseSdcardData(2, ...) sizes its copy
				// from the encoded bytes of the content, not from this char count.
				// So the content must not contain "||".
				content = clientip + "||" + userid
						+ "||" + devicemode
						+ "||" + deviceid
						+ "||" + appname
						+ "||" + appversion
						+ "||" + platformname
						+ "||" + platformversion
						+ "||" + appstore
						+ "|||" + billcontent.length()
						+ "||" + billid
						+ "||" + billcontent;
				// billcontent must be non-null as well, because its length() call also runs
				// outside any try.
				data2.add(content);
				rows2.add(dataCollectBean);
			}
		}

		// sentList receives only rows whose header produced a frame, so the rows marked later
		// match what was written.
		ArrayList<byte[]> totalList = new ArrayList<byte[]>();
		List<DataCollectBean> sentList = new ArrayList<DataCollectBean>();
		try {
			if (data1 != null && data1.size() > 0) {
				HashMap<String, ArrayList<String>> temp1 = parseSdcardData(data1);
				if (temp1 != null) {
					ArrayList<byte[]> lits1 = domainChangeByte(1, temp1);
					if (lits1 != null && lits1.size() > 0) {
						totalList.addAll(lits1);
						sentList.addAll(framedRows(data1, rows1, temp1, lits1.size()));
					}
				}
			}

			if (data2 != null && data2.size() > 0) {
				HashMap<String, ArrayList<String>> temp2 = parseSdcardData(data2);
				if (temp2 != null) {
					ArrayList<byte[]> lits2 = domainChangeByte(2, temp2);
					if (lits2 != null && lits2.size() > 0) {
						totalList.addAll(lits2);
						sentList.addAll(framedRows(data2, rows2, temp2, lits2.size()));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Called even when nothing was framed; sendDataToServer does nothing on an empty
		// totalList.
		sendDataToServer(totalList, sentList, context);
	}

	/**
	 * The rows of data whose header is among the first frames keys of map. domainChangeByte
	 * builds the frames in key order and stops at the first key that fails.
	 */
	private static List<DataCollectBean> framedRows(ArrayList<String> data,
			List<DataCollectBean> rows, HashMap<String, ArrayList<String>> map, int frames) {
		// frames never exceeds the key count, because domainChangeByte makes at most one frame per
		// key. The key order matches because parseSdcardData returns a LinkedHashMap in first-seen
		// order.
		List<String> keys = new ArrayList<String>(map.keySet()).subList(0, frames);
		List<DataCollectBean> framed = new ArrayList<DataCollectBean>();
		for (int i = 0; i < data.size(); i++) {
			// The header is recovered as parseSdcardData keys it, the text before the first "|||".
			// With keys [A, B] and frames 1, only rows whose line starts "A|||" are kept.
			if (keys.contains(data.get(i).split("\\|\\|\\|")[0])) {
				framed.add(rows.get(i));
			}
		}
		return framed;
	}

	/**
	 * 开启一个线程读取并打印服务器返回的数据
	 */
	private void guardThread(final Socket socket) {
		// Starts a thread that makes one read of up to 100 chars from the socket and logs it. The
		// thread neither returns the text nor closes the socket.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (socket.isConnected()) {
					try {
						InputStream input = socket.getInputStream();
						BufferedReader in = new BufferedReader(
								new InputStreamReader(input));
						char[] sn = new char[100];

						in.read(sn);
						String sc = new String(sn);
						Log.d(TAG, "返回   "+sc);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}).start();
	}

	/**
	 * Needs the greeting's text between its first "{" and first "}" to contain "connect success".
	 * It then writes every frame and reads one reply. list must hold the rows behind totalList.
	 * Every exception is swallowed and the socket is closed in finally, so unconfirmed rows stay
	 * in state 0 and findAll(0) returns them on the next sendRecord call.
	 */
	private void sendDataToServer(ArrayList<byte[]> totalList,
			List<DataCollectBean> list, final Context context) {
		// 使用socket传送,发送成功之后,从数据库中删除数据

		if (totalList != null && totalList.size() > 0) {

			// 连接服务器

			Socket socket = null;
			OutputStream out = null;
			try {
				socket = new Socket(DataParam.IP, DataParam.PORT);

					if (socket .isConnected()) {
		
						InputStream input = socket.getInputStream();
						BufferedReader in = new BufferedReader(
								new InputStreamReader(input));
						char[] sn = new char[100];
						in.read(sn);
						String sc = new String(sn);
						Log.d(TAG, "连接返回   "+sc);

						// If "{" or "}" is missing, or "}" comes first, substring throws and the
						// catch ends the send with nothing written.
						String connectString = sc.substring(sc.indexOf("{"), sc.indexOf("}"));
						if (connectString.contains("connect success")) {
							out = socket.getOutputStream();
							
							// Frames go back to back on one stream, each flushed; null entries are
							// skipped.
							for (int i = 0; i < totalList.size(); i++) {
								if (totalList != null && totalList.get(i) != null) {
									out.write(totalList.get(i));
									out.flush();
								}
							}
							Log.d(TAG, "======发送完成");

							//发送之后监听服务器返回数据，如果服务器返回received data success才执行下面的
							if (socket.isConnected()) {
								
								InputStream inputsend = socket.getInputStream();
								BufferedReader insend = new BufferedReader(
										new InputStreamReader(inputsend));
								char[] snsend = new char[100];
								// The acknowledgment test sees only the chars this single read
								// returns.
								insend.read(snsend);
								String scsend = new String(snsend);
								Log.d(TAG, "发送返回   "+scsend);
								
								// Only this reply marks the rows "1" and deletes them.
								// LanravoDataService.issending is reset only on this path, so
								// every other outcome leaves it unchanged.
								if (scsend.contains("received data success")) {
									
									DataCollectDao dataCollectDao = new DataCollectDao(
											context);
									for (int i = 0; i < list.size(); i++) {
										dataCollectDao.updateState(
												list.get(i).id, "1");
									}
									LanravoDataService.issending = false;
									dataCollectDao.deleteMsg();
								}
							}
								
						}
				}
				
			} catch (UnknownHostException e) {
			} catch (IOException e) {
			} catch (Exception e) {
			} finally {
				// Close failures are ignored; out is closed before the socket.
				try {
					if (out != null) {
						out.close();
					}
					if (socket != null) {
						socket.close();
					}
				} catch (IOException e) {

				}
			}
		}
	}

	/**
	 * Sends the file-backed records. For cmd 1 and then cmd 2, a non-empty file yields one frame
	 * built with dpHeader, which is written before the file is emptied. The file is emptied even
	 * when domainChangeByte returns null, and no server reply is read. A write that throws skips
	 * the clears that follow it. Only out is closed, and closing a socket's output stream also
	 * closes the socket.
	 */
	public void sendRecord(DataParamHeader dpHeader) {

		Socket socket = null;
		OutputStream out = null;
		try {
			socket = new Socket(DataParam.IP, DataParam.PORT);
			if (!socket.isClosed() && socket.isConnected()) {
				out = socket.getOutputStream();

				// 物品获取信息
				if (readData(1).size() > 0) {
					byte[] dataByte = domainChangeByte(1, dpHeader);
					if (dataByte != null) {
						out.write(dataByte);
						out.flush();
					}
					clearSDData(1);
				}

				// 日志信息
				if (readData(2).size() > 0) {
					byte[] dataByte = domainChangeByte(2, dpHeader);
					if (dataByte != null) {
						out.write(dataByte);
						out.flush();
					}
					clearSDData(2);
				}
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Groups "header|||body" lines by header and keeps the bodies in input order. For example,
	 * ["A|||1||5", "B|||2||6", "A|||3||7"] gives {A: ["1||5", "3||7"], B: ["2||6"]}. Lines without
	 * "|||", or with nothing after it (split drops trailing empty strings), are skipped, and text
	 * after a second "|||" is dropped. A null list throws inside the try and yields the empty map,
	 * so the result is never null.
	 */
	public static HashMap<String, ArrayList<String>> parseSdcardData(
			ArrayList<String> data) {
		// Keeps keys in first-seen order, and domainChangeByte and framedRows both depend on that
		// order.
		LinkedHashMap<String, ArrayList<String>> map = new LinkedHashMap<String, ArrayList<String>>();
		try {
			for (int i = 0; i < data.size(); i++) {
				String[] item = data.get(i).split("\\|\\|\\|");
				if (item.length >= 2) {
					String header = item[0];
					String body = item[1];

					if (map != null && map.size() > 0) {
						Iterator<Map.Entry<String, ArrayList<String>>> iterator = map
								.entrySet().iterator();

						boolean havesamekey = false;
						// Each key is compared in turn; since keys are unique, at most one list
						// receives the body.
						while (iterator.hasNext()) {
							Map.Entry<String, ArrayList<String>> entrysecond = iterator
									.next();
							String keysecond = entrysecond.getKey();
							ArrayList<String> valsecondArrayLists = entrysecond
									.getValue();

							if (header.equals(keysecond)) {
								valsecondArrayLists.add(body);
								havesamekey = true;
							}
						}

						if (!havesamekey) {
							ArrayList<String> arrayListnew = new ArrayList<String>();
							arrayListnew.add(body);
							map.put(header, arrayListnew);
						}
					} else {
						ArrayList<String> arrayListnew = new ArrayList<String>();
						arrayListnew.add(body);
						map.put(header, arrayListnew);
					}
				}
			}
			return map;
		} catch (Exception e) {
		}
		return map;
	}

	/**
	 * 将记录解析成要发送的字节数组
	 * */
	public byte[] parseSdcardData(int cmd, ArrayList<String> data) {
		// Converts body lines into the binary body. For cmd 1, each line "id||value" becomes 8
		// bytes at offset i*8: 4 for the id and 4 for the value. A line with fewer than two fields,
		// or a non-numeric field, leaves its 8 bytes zero. Any cmd other than 1 or 2 returns null.
		byte[] parseByte = null;

		try {
			// 物品购买记录
			if (cmd == 1) {
				parseByte = new byte[data.size() * 8];
				for (int i = 0; i < data.size(); i++) {
					String[] item = data.get(i).split("\\|\\|");
					// Values outside int range fail isNumber and are handled like non-numeric
					// ones.
					if (item.length >= 2 && isNumber(item[0]) && isNumber(item[1])) {
						Log.e(TAG, "item[0]:" + item[0]);
						Log.e(TAG, "item[1]:" + item[1]);
						byte[] intbillid = DataTypeChangeHelper
								.intToBytes2(Integer.valueOf(item[0]));
						byte[] intbillvalue = DataTypeChangeHelper
								.intToBytes2(Integer.valueOf(item[1]));

						System.arraycopy(intbillid, 0, parseByte, i * 8, 4);
						System.arraycopy(intbillvalue, 0, parseByte, i * 8 + 4, 4);
					}
				}

				return parseByte;
			} else if (cmd == 2) {
				// 日志信息
				int length = 0;

				// For cmd 2, each line "len||id||text" becomes a 4-byte count of the text bytes, a
				// 4-byte id, then the text bytes. For example, "3||7||abc" and "2||8||hi" give
				// 11 + 10 = 21 bytes.
				List<byte[]> list = new ArrayList<byte[]>();
				byte[] itembyte;
				for (int i = 0; i < data.size(); i++) {
					String[] item = data.get(i).split("\\|\\|");

					// item[0], the length field, is never read. The count written is the byte
					// length of item[2] in the platform default charset. A line with empty text,
					// such as "0||7||", splits into two fields and is skipped.
					if (item.length >= 3 && isNumber(item[1])) {
						byte[] textbyte = item[2].getBytes();
						length += textbyte.length;
						itembyte = new byte[textbyte.length + 8];

						byte[] intbyte = DataTypeChangeHelper
								.intToBytes2(textbyte.length);
						System.arraycopy(intbyte, 0, itembyte, 0, 4);
						byte[] intbillid = DataTypeChangeHelper
								.intToBytes2(Integer.valueOf(item[1]));
						System.arraycopy(intbillid, 0, itembyte, 4, 4);
						System.arraycopy(textbyte, 0, itembyte, 8,
								textbyte.length);

						list.add(itembyte);
					}
				}

				// 拷贝
				int endlength = 0;
				// The size uses data.size(), so each skipped line leaves 8 zero bytes at the end.
				// Adding the invalid line "x||y" to the two-line example gives 3*8 + 5 = 29 bytes,
				// the last 8 of them zero.
				parseByte = new byte[data.size() * 8 + length];
				for (int i = 0; i < list.size(); i++) {
					System.arraycopy(list.get(i), 0, parseByte, endlength,
							list.get(i).length);
					endlength += list.get(i).length;
				}
				return parseByte;
			}
		} catch (Exception e) {
			e.printStackTrace();

			// Any other failure empties both local files. That discards
			// every stored record, not just the bad line.
			clearSDData(1);
			clearSDData(2);
		}

		// Reached only after a caught exception or for an unknown cmd. parseByte is then null or
		// whatever array was allocated before the failure.
		return parseByte;
	}

	/**
	 * True when Integer.valueOf parses s: an optional sign and decimal digits within int range.
	 * Null, empty and out-of-range strings each throw NumberFormatException and give false.
	 */
	private static boolean isNumber(String s) {
		try {
			Integer.valueOf(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Returns the lines of the purchase file for cmd 1, or of the log file for any other cmd. A
	 * missing file gives an empty list, and an IOException gives the lines read before it. Storage
	 * state is not checked here.
	 */
	public ArrayList<String> readData(int cmd) {
		ArrayList<String> recordsList = new ArrayList<String>();
		try {

			// 根据cmd从对应的文件中按行读取数据
			File fileTemp;
			if (cmd == 1) {
				fileTemp = new File(Environment.getExternalStorageDirectory()
						+ DataParam.log_PathName + DataParam.log_PathName1 + "/"
						+ DataParam.log_fileName_1);
			} else {
				fileTemp = new File(Environment.getExternalStorageDirectory()
						+ DataParam.log_PathName + DataParam.log_PathName1 + "/"
						+ DataParam.log_fileName_2);

			}
			FileReader read = new FileReader(fileTemp);
			BufferedReader br = new BufferedReader(read);

			String row;
			while ((row = br.readLine()) != null) {
				recordsList.add(row);
			}

			return recordsList;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return recordsList;
	}

	/**
	 * Appends content and a line separator to the log file that readData(2) reads, creating the
	 * directories and the file first. Nothing is written unless external storage is mounted, and
	 * errors are printed and dropped. The single-frame path parses each line as a "len||id||text"
	 * body line.
	 */
	public void writeCharValueToSD(Context contex, String content) {
		// 得到设备默认的存储路径
		try {
			// 如果已经插入设备的话就向设备中写入信息
			if (android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {

				File base = new File(Environment.getExternalStorageDirectory()
						+ DataParam.log_PathName);
				File path = new File(Environment.getExternalStorageDirectory()
						+ DataParam.log_PathName + DataParam.log_PathName1);
				File file = new File(Environment.getExternalStorageDirectory()
						+ DataParam.log_PathName + DataParam.log_PathName1
						+ "/" + DataParam.log_fileName_2);
				// mkdir creates one level only, so base must exist before path.
				if (!base.exists()) {
					base.mkdir();
				}

				if (!path.exists()) {
					path.mkdir();
				}

				if (!file.exists()) {
					file.createNewFile();
				}

				FileWriter fw = new FileWriter(file, true);
				PrintWriter pw = new PrintWriter(fw);
				pw.println(content);
				fw.flush();
				pw.close();
				fw.close();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like writeCharValueToSD, but appends to the purchase file that readData(1) reads. Lines need
	 * the form "id||value" with int fields, or their 8 body bytes stay zero.
	 */
	public void writeIntValueToSD(Context contex, String content) {
		// 得到设备默认的存储路径
		try {
			// 如果已经插入设备的话就向设备中写入信息
			if (android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {

				File base = new File(Environment.getExternalStorageDirectory()
						+ DataParam.log_PathName);
				File path = new File(Environment.getExternalStorageDirectory()
						+ DataParam.log_PathName + DataParam.log_PathName1);
				File file = new File(Environment.getExternalStorageDirectory()
						+ DataParam.log_PathName + DataParam.log_PathName1
						+ "/" + DataParam.log_fileName_1);

				if (!base.exists()) {
					base.mkdir();
				}

				if (!path.exists()) {
					path.mkdir();
				}

				if (!file.exists()) {
					file.createNewFile();
				}

				FileWriter fw = new FileWriter(file, true);
				PrintWriter pw = new PrintWriter(fw);
				pw.println(content);
				fw.flush();
				pw.close();
				fw.close();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 写入设备信息到sdcard
	public void writeHeaderInfoToSD(Context contex, String header) {
		// 得到设备默认的存储路径
		try {
			// 如果已经插入设备的话就向设备中写入信息
			if (android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {

				// Replaces the whole of log_deviceinfo with header encoded as GBK, with no
				// trailing newline.
				File base = new File(Environment.getExternalStorageDirectory()
						+ DataParam.log_PathName);
				File path = new File(Environment.getExternalStorageDirectory()
						+ DataParam.log_PathName + DataParam.log_PathName1);
				File file = new File(Environment.getExternalStorageDirectory()
						+ DataParam.log_PathName + DataParam.log_PathName1
						+ "/" + DataParam.log_deviceinfo);

				if (!base.exists()) {
					base.mkdir();
				}

				if (!path.exists()) {
					path.mkdir();
				}

				if (!file.exists()) {
					file.createNewFile();
				}

				// Opening without append truncates the file, so only the latest header remains;
				// readHeaderInfo returns just its first line.
				FileOutputStream o = new FileOutputStream(file);
				o.write(header.getBytes("GBK"));
				o.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 清空文件的数据
	public void clearSDData(int cmd) {
		// Empties the purchase file for cmd 1, or the log file for any other cmd, and creates the
		// directories and file if they are missing. Does nothing when storage is not mounted.
		try {
			if (android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				File file;
				File base = new File(Environment.getExternalStorageDirectory()
						+ DataParam.log_PathName);
				File path = new File(Environment.getExternalStorageDirectory()
						+ DataParam.log_PathName + DataParam.log_PathName1);

				if (cmd == 1) {
					file = new File(Environment.getExternalStorageDirectory()
							+ DataParam.log_PathName + DataParam.log_PathName1
							+ "/" + DataParam.log_fileName_1);
				} else {
					file = new File(Environment.getExternalStorageDirectory()
							+ DataParam.log_PathName + DataParam.log_PathName1
							+ "/" + DataParam.log_fileName_2);
				}

				if (!base.exists()) {
					base.mkdir();
				}

				if (!path.exists()) {
					path.mkdir();
				}

				if (!file.exists()) {
					file.createNewFile();
				}

				// Opening for overwrite already truncates; the zero-byte write leaves the file
				// empty.
				FileOutputStream o = new FileOutputStream(file);
				o.write("".getBytes("GBK"));
				o.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first line of the device-info file, or "" when storage is unmounted, the file is
	 * empty, or any error occurs. A missing file is created empty, so the first call returns "".
	 */
	public String readHeaderInfo() {
		try {
			String headerinfo = "";

			if (!android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				return headerinfo;
			}

			File base = new File(Environment.getExternalStorageDirectory()
					+ DataParam.log_PathName);
			File path = new File(Environment.getExternalStorageDirectory()
					+ DataParam.log_PathName + DataParam.log_PathName1);
			File file = new File(Environment.getExternalStorageDirectory()
					+ DataParam.log_PathName + DataParam.log_PathName1 + "/"
					+ DataParam.log_deviceinfo);

			if (!base.exists()) {
				base.mkdir();
			}

			if (!path.exists()) {
				path.mkdir();
			}

			if (!file.exists()) {
				file.createNewFile();
			}

			FileReader read = new FileReader(file);
			BufferedReader br = new BufferedReader(read);

			String s;
			// Returns inside the loop, so lines after the first are never read.
			while ((s = br.readLine()) != null) {
				headerinfo = s;
				return headerinfo;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {

		}
		return "";
	}

	/**
	 * Returns an 8-byte field holding the id as a long, converted by
	 * DataTypeChangeHelper.longToByteArray. Null, empty and non-numeric ids make parseLong throw,
	 * since " " is not a number, and the field stays all zero.
	 */
	public byte[] getUserID(String userid) {
		byte[] userIDByte = new byte[8];

		try {
			if (userid == null || userid.equals("")) {
				userid = " ";
			}

			userid.getBytes();
			long _userid = Long.parseLong(userid);

			byte[] change = DataTypeChangeHelper.longToByteArray(_userid);

			// The branch depends on the byte count of the digit string: up to 8 places change at
			// the right end of the field, and a longer string copies the first 8 bytes of change.
			if (userid.getBytes().length <= 8) {
				System.arraycopy(change, 0, userIDByte, 8 - change.length,
						change.length);
			} else {
				System.arraycopy(change, 0, userIDByte, 0, 8);
			}
		} catch (Exception e) {

		}
		return userIDByte;
	}

	/**
	 * Right-aligns the default-charset bytes of appstore in 16 bytes, zero-padded on the left, and
	 * keeps the first 16 bytes of a longer value. For example, "abc" fills bytes 13 to 15 and
	 * leaves 0 to 12 zero. Null or empty becomes a single space in the last byte. The string-field
	 * helpers below follow the same scheme.
	 */
	public byte[] getAppStore(String appstore) {
		byte[] appStoreByte = new byte[16];

		try {
			if (appstore == null || appstore.equals("")) {
				appstore = " ";
			}

			if (appstore.getBytes().length <= 16) {
				System.arraycopy(appstore.getBytes(), 0, appStoreByte,
						16 - appstore.getBytes().length,
						appstore.getBytes().length);
			} else {
				System.arraycopy(appstore.getBytes(), 0, appStoreByte, 0, 16);
			}
		} catch (Exception e) {

		}
		return appStoreByte;
	}

	/**
	 * The cut counts bytes, not characters, so a value longer than 16 bytes can lose part of a
	 * multi-byte character.
	 */
	public byte[] getPlatformVersion(String platFormVersion) {
		byte[] platFormVersionByte = new byte[16];
		try {
			if (platFormVersion == null || platFormVersion.equals("")) {
				platFormVersion = " ";
			}

			if (platFormVersion.getBytes().length <= 16) {
				System.arraycopy(
						platFormVersion.getBytes(),
						0,
						platFormVersionByte,
						16 - platFormVersion.getBytes().length,
						platFormVersion.getBytes().length);
			} else {
				System.arraycopy(platFormVersion.getBytes(), 0,
						platFormVersionByte, 0, 16);
			}
		} catch (Exception e) {

		}
		return platFormVersionByte;
	}

	/**
	 * Same 16-byte right-aligned scheme as getAppStore, applied to the platform name.
	 */
	public byte[] getPlatformName(String platformName) {
		byte[] platFormByte = new byte[16];
		try {
			if (platformName == null || platformName.equals("")) {
				platformName = " ";
			}
			if (platformName.getBytes().length <= 16) {
				System.arraycopy(platformName.getBytes(), 0, platFormByte,
						16 - platformName.getBytes().length,
						platformName.getBytes().length);
			} else {
				System.arraycopy(platformName.getBytes(), 0, platFormByte, 0, 16);
			}
		} catch (Exception e) {

		}

		return platFormByte;
	}

	/**
	 * Same 16-byte scheme; a 16-byte value takes the first branch with offset 0 and no padding.
	 */
	public byte[] getAppVersion(String applicationVersion) {
		byte[] appVersionByte = new byte[16];
		try {
			if (applicationVersion == null || applicationVersion.equals("")) {
				applicationVersion = " ";
			}
			if (applicationVersion.getBytes().length <= 16) {
				System.arraycopy(applicationVersion.getBytes(), 0,
						appVersionByte, 16 - applicationVersion.getBytes().length,
						applicationVersion.getBytes().length);
			} else {
				System.arraycopy(applicationVersion.getBytes(), 0,
						appVersionByte, 0, 16);
			}
		} catch (Exception e) {

		}

		return appVersionByte;
	}

	/**
	 * Same 16-byte scheme, applied to the application name.
	 */
	public byte[] getAppName(String applicationName) {
		byte[] appNameByte = new byte[16];
		try {
			if (applicationName == null || applicationName.equals("")) {
				applicationName = " ";
			}
			if (applicationName.getBytes().length <= 16) {
				System.arraycopy(applicationName.getBytes(), 0, appNameByte,
						16 - applicationName.getBytes().length,
						applicationName.getBytes().length);
			} else {
				System.arraycopy(applicationName.getBytes(), 0, appNameByte, 0, 16);
			}
		} catch (Exception e) {
		}
		return appNameByte;
	}

	@SuppressLint("SimpleDateFormat")
	public byte[] getTimeTag() {
		byte[] timeTagByte = new byte[16];
		try {
			long currentTime = System.currentTimeMillis();
			String timeString = String.valueOf(currentTime);
			String time = " ";
			// 取毫秒时间戳的前10位，即秒级时间戳
			if (timeString.getBytes().length >= 10) {
				time = timeString.substring(0, 10);
			}

			if (time.getBytes().length <= 16) {
				System.arraycopy(time.getBytes(), 0, timeTagByte,
						16 - time.getBytes().length,
						time.getBytes().length);
			} else {
				System.arraycopy(time.getBytes(), 0, timeTagByte, 0, 16);
			}
		} catch (Exception e) {

		}
		return timeTagByte;
	}

	/**
	 * Always 36 bytes whose only non-zero byte is a space at index 35; each frame carries it at
	 * offset 116.
	 */
	public byte[] getDeviceIDFA() {
		byte[] deviceIDFAByte = new byte[36];
		try {
			String idfa = " ";

			System.arraycopy(idfa.getBytes(), 0, deviceIDFAByte,
					36 - idfa.getBytes().length,
					idfa.getBytes().length);
		} catch (Exception e) {
		}
		return deviceIDFAByte;
	}

	/**
	 * Same content as getDeviceIDFA; frames carry it at offset 80.
	 */
	public byte[] getDeviceIDFV() {
		byte[] deviceIDFVByte = new byte[36];
		try {
			String idfv = " ";
			System.arraycopy(idfv.getBytes(), 0, deviceIDFVByte,
					36 - idfv.getBytes().length,
					idfv.getBytes().length);
		} catch (Exception e) {
		}
		return deviceIDFVByte;
	}

	/**
	 * A 16-byte field; a model name longer than 16 bytes loses its tail.
	 */
	public byte[] getDeviceType(String model) {
		byte[] deviceTypeByte = new byte[16];
		try {
			if (model == null || model.equals("")) {
				model = " ";
			}

			if (model.getBytes().length <= 16) {
				System.arraycopy(model.getBytes(), 0, deviceTypeByte,
						16 - model.getBytes().length,
						model.getBytes().length);
			} else {
				System.arraycopy(model.getBytes(), 0, deviceTypeByte, 0, 16);
			}
		} catch (Exception e) {

		}

		return deviceTypeByte;
	}

	/**
	 * A 36-byte field using the same scheme; a value of exactly 36 bytes fills it with no padding.
	 */
	public byte[] getDeviceID(String deviceid) {
		byte[] deviceIdByte = new byte[36];
		try {
			if (deviceid == null || deviceid.equals("")) {
				deviceid = " ";
			}

			if (deviceid.getBytes().length <= 36) {
				System.arraycopy(deviceid.getBytes(), 0, deviceIdByte,
						36 - deviceid.getBytes().length,
						deviceid.getBytes().length);
			} else {
				System.arraycopy(deviceid.getBytes(), 0, deviceIdByte, 0, 36);
			}
		} catch (Exception e) {

		}
		return deviceIdByte;
	}

	/**
	 * 16 bytes hold any dotted IPv4 string, which is at most 15 chars, with at least one zero byte
	 * in front. Longer text keeps only its first 16 bytes.
	 */
	public byte[] getCientIp(String ip) {
		byte[] ipByte = new byte[16];
		try {
			if (ip == null || ip.equals("")) {
				ip = " ";
			}

			if (ip.getBytes().length <= 16) {
				System.arraycopy(ip.getBytes(), 0, ipByte,
						16 - ip.getBytes().length,
						ip.getBytes().length);
			} else {
				System.arraycopy(ip.getBytes(), 0, ipByte, 0, 16);
			}

		} catch (Exception e) {

		}
		return ipByte;
	}

}
