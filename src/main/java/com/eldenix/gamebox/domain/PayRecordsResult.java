/*
 * Builds a DataBean of paging ints and payment-record entries from an org.json JSONObject in
 * parseJson. The method reads the nested "data" object for now_page and total_page, then turns
 * each element of its "lists" array into a ListsBean of six strings. getData exposes the result.
 * The other two interface methods return null here, so this class only parses and never builds
 * JSON.
 */
package com.eldenix.gamebox.domain;

import android.content.Context;

import com.eldenix.gamebox.myinterface.JsonParseInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PayRecordsResult implements JsonParseInterface {

	/**
	 * Replaced on every parseJson call; null only before the first call.
	 */
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	@Override
	public void parseJson(JSONObject jsonObject) {
		// Created before any checks, so even when "data" is missing getData returns a bean with
		// zeros and null lists instead of null.
		data = new DataBean();
		try {
			// isNull is true both for an absent key and for an explicit JSON null, so either case
			// ends parsing early.
			if (jsonObject.isNull("data")) {
				return;
			}
			JSONObject dataObject = jsonObject.getJSONObject("data");
			// optInt yields 0 when the key is missing or not numeric, so a bad value such as "abc"
			// becomes 0 and raises no exception.
			data.now_page = dataObject.optInt("now_page");
			data.total_page = dataObject.optInt("total_page");
			// A missing or null "lists" leaves data.lists null, while an empty array [] yields an
			// empty list; callers see these as different states.
			if (dataObject.isNull("lists")) {
				return;
			}
			// Throws JSONException if "lists" exists but is not an array, which the catch below
			// absorbs. now_page and total_page keep their values, and lists stays null.
			JSONArray array = dataObject.getJSONArray("lists");
			List<DataBean.ListsBean> lists = new ArrayList<DataBean.ListsBean>();
			for (int i = 0; i < array.length(); i++) {
				// Throws JSONException if an element is not an object, which aborts the whole
				// loop. Entries gathered so far are discarded because data.lists is only assigned
				// after the loop.
				JSONObject item = array.getJSONObject(i);
				DataBean.ListsBean bean = new DataBean.ListsBean();
				// Absent or null keys become "" rather than null, so every entry's strings are
				// non-null. getString also turns a number such as 12 into "12".
				bean.id = item.isNull("id") ? "" : item.getString("id");
				bean.time = item.isNull("time") ? "" : item.getString("time");
				bean.money = item.isNull("money") ? "" : item.getString("money");
				bean.other = item.isNull("other") ? "" : item.getString("other");
				bean.state = item.isNull("state") ? "" : item.getString("state");
				bean.lastid = item.isNull("lastid") ? "" : item.getString("lastid");
				lists.add(bean);
			}
			// Assigned only once the loop finishes, so data.lists is never half-filled.
			data.lists = lists;
		} catch (JSONException e) {
			// Swallows parse errors after printing them, so callers get a partly filled DataBean
			// and no exception. A null jsonObject still throws NullPointerException, which is not
			// caught.
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject buildJson(Context context) {
		return null;
	}

	@Override
	public String getShotName() {
		return null;
	}

	/**
	 * Fields are private but written directly by parseJson, since the enclosing class can reach a
	 * nested class's private members. There are no setters.
	 */
	public static class DataBean {
		private int now_page;
		private int total_page;
		private List<ListsBean> lists;

		public int getNow_page() {
			return now_page;
		}

		public int getTotal_page() {
			return total_page;
		}

		public List<ListsBean> getLists() {
			return lists;
		}

		public static class ListsBean {
			private String id;
			private String time;
			private String money;
			private String other;
			private String state;
			private String lastid;

			public String getId() {
				return id;
			}

			public String getTime() {
				return time;
			}

			public String getMoney() {
				return money;
			}

			public String getOther() {
				return other;
			}

			public String getState() {
				return state;
			}

			public String getLastid() {
				return lastid;
			}
		}
	}
}
