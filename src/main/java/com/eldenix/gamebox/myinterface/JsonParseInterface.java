package com.eldenix.gamebox.myinterface;

import android.content.Context;

import org.json.JSONObject;

public interface JsonParseInterface {
    /**
     * 解析JSon数据的后续操作,添加到个人信息
     * @param json
     */
    void parseJson(final JSONObject json);

    /**
     * 构造字典数据的键盘
     * @param context
     * @return
     */
    JSONObject buildJson(Context context);

    /**
     * 返回文件的保存缩写名
     * @return
     */
    String getShotName();
}
