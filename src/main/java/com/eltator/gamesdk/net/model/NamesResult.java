/*
 * Carries the server's filtered account names in data, one string per account.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * 过滤后的账号名（account_list）
 */
public class NamesResult extends BaseDataV2 {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
