package com.obnefen.zhcrm.net.core;

import java.io.InputStream;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络请求后解析的响应消息。 <br/>
 * 对于API响应，可以从json或jsonArray中获取<br/>
 * 对于非API响应，可以从text中获取
 *
 */
public class NetResponse {
	/**
	 * Fields keep their defaults unless a handler sets them; the handlers shown set only json,
	 * jsonArray or text.
	 */
	public boolean success = true;
	/** 应用响应码 */
	public int code = 0;
	/** 应答结果的原文 */
	public String message = "";
	/** 原始的请求Url */
	public String url = "";

	/** 文本，仅在非API访问时使用 */
	public String text = null;
	/** 查询结果（文本格式） */
	public JSONObject json = null;
	/** 查询结果（文本格式） */
	public JSONArray jsonArray = null;
	/** 查询结果（二进制格式） */
	public byte[] bytes = null;
	/** 文件流 */
	public InputStream stream = null;
	/** 文件流大小（长度） */
	public long length = 0;
	/** 文件名字 */
	public String name = "";

	/** 多媒体数据列表 */
	public Vector<Object> list = null;
	/** 消息标题 **/
	public String title = "";
}
