package com.eldenix.gamebox.myinterface;

/**
 * 版本更新的接口，与后台交互
 */
public interface VersionUpdateImpl {

    /**
     * 绑定服务
     *
     * @param url 版本更新接口地址
     */
    void bindService(String url);
}
