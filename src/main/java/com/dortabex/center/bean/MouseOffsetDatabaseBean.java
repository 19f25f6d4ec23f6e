package com.dortabex.center.bean;

import org.litepal.crud.LitePalSupport;

/**
 * 游戏鼠标偏移 (gameConfig mouseOffset), kept in the local store.
 */
public class MouseOffsetDatabaseBean extends LitePalSupport {
}
