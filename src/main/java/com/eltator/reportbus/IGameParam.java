package com.eltator.reportbus;

import java.util.HashMap;

/**
 * 游戏平台参数。每次须返回同一个可写的 map(ReportBus 往里写 user_id、user_name、oaid 等)，且其中含 "uuid"。
 */
public interface IGameParam {
    /**
     * A fresh map on each call would lose the keys ReportBus writes into it.
     */
    HashMap<String, String> getGameParams();
}
