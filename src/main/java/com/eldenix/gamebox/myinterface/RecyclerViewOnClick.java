/*
 * Callback pair that separates a row click, which carries the adapter position, from a button
 * click, which carries nothing.
 */
package com.eldenix.gamebox.myinterface;

public interface RecyclerViewOnClick {
    //点击事件传递对应适配器的位置参数
    void OnItemClick(int position);
    //Button被点击时执行的回调接口
    void OnButtonClick();
}
