/*
 * Holds the outcome of several server replies in one set of public String fields. Each parse
 * method reads its own keys: regJson reads z, b, c and d into code, username, password and msg,
 * while parseAlipayJson reads z, b and c into code, msg and data. Fields are never reset, so an
 * instance reused across parsers keeps any values a later parser does not touch. The
 * JsonParseInterface methods are stubs.
 */
package com.eldenix.gamebox.domain;

import android.content.Context;

import com.eldenix.gamebox.myinterface.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultCode implements JsonParseInterface {

	public String code;

	public String msg;

	public String orderid;

	public String username;
	public String password;

	public String uid;
	public String nickname;

	public String data;
	public String url;
	
	/**
	 * isNull is true for a missing key or JSON null, and either gives "". Otherwise getString
	 * coerces non-strings to text, so a code of 1 becomes "1". If the catch fires, fields assigned
	 * before the failure stay set.
	 */
	public void regJson(JSONObject jsonObject) {
		try {
			code = jsonObject.isNull("z")?"":jsonObject.getString("z");
			username = jsonObject.isNull("b")?"":jsonObject.getString("b");
			password = jsonObject.isNull("c")?"":jsonObject.getString("c");
			msg = jsonObject.isNull("d")?"":jsonObject.getString("d");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Key b means orderid here, username in regJson and msg in parseAlipayJson, so use the parser
	 * that matches the reply.
	 */
	public void parseTTBJson(JSONObject jsonObject) {
		try {
			orderid = jsonObject.isNull("b")?"":jsonObject.getString("b");
			msg = jsonObject.isNull("c")?"":jsonObject.getString("c");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The only parser that uses full key names; code, data and msg come from keys of the same
	 * names.
	 */
	public void parseWXJson(JSONObject jsonObject) {
		try {
			code = jsonObject.isNull("code")?"":jsonObject.getString("code");
			data = jsonObject.isNull("data")?"":jsonObject.getString("data");
			msg = jsonObject.isNull("msg")?"":jsonObject.getString("msg");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void parseAlipayJson(JSONObject jsonObject) {
		try {
			code = jsonObject.isNull("z")?"":jsonObject.getString("z");
			msg = jsonObject.isNull("b")?"":jsonObject.getString("b");
			data = jsonObject.isNull("c")?"":jsonObject.getString("c");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same layout as parseAlipayJson, except that code comes from key a rather than z.
	 */
	public void parseGetMallJson(JSONObject jsonObject) {
		try {
			code = jsonObject.isNull("a")?"":jsonObject.getString("a");
			msg = jsonObject.isNull("b")?"":jsonObject.getString("b");
			data = jsonObject.isNull("c")?"":jsonObject.getString("c");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets only msg from key b; code and every other field keep their earlier values.
	 */
	public void parseOrderidJson(JSONObject jsonObject) {
		try {
			msg = jsonObject.isNull("b")?"":jsonObject.getString("b");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * code defaults to "0" rather than "" when z is absent, so callers comparing against "0" treat
	 * a missing code as that value. msg comes from x, uid from uu and nickname from r.
	 */
	public void parseLoginJson(JSONObject jsonObject) {
		try {
			code = jsonObject.isNull("z")?"0":jsonObject.getString("z");
			username = jsonObject.isNull("b")?"":jsonObject.getString("b");
			password = jsonObject.isNull("c")?"":jsonObject.getString("c");
			msg = jsonObject.isNull("x")?"":jsonObject.getString("x");
			uid = jsonObject.isNull("uu")?"":jsonObject.getString("uu");
			nickname = jsonObject.isNull("r")?"":jsonObject.getString("r");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always returns null, so nothing can build a request body through this class.
	 */
	@Override
	public JSONObject buildJson(Context context) {
		return null;
	}

	/**
	 * Does nothing; callers must use one of the named parse methods instead.
	 */
	@Override
	public void parseJson(JSONObject jsonObject) {

	}

	/**
	 * Always returns null.
	 */
	@Override
	public String getShotName() {
		return null;
	}

}
