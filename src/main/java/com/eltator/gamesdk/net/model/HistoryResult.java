/*
 * A list of plain strings, null when the answer has no data.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * "announcement_history" 的回答：每条历史公告一行文字
 */
public class HistoryResult extends BaseDataV2 {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
