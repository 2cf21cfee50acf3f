package com.eldenix.gamebox.ui;

/**
 * 我的游戏（赚积分的玩游戏任务打开）：即游戏管理页
 */
public class GameManageActivity extends GameDownloadActivity {
}
