/*
 * Public username and password pair that UserLoginInfoDao.getUserLoginInfo fills row by row.
 */
package com.eldenix.gamebox.domain;

public class BoxUserInfo {

    public String username;
    public String password;

}
