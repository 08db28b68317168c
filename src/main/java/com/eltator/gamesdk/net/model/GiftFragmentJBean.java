package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * V1 answer of gamecode: the user's gift codes.
 */
public class GiftFragmentJBean extends BaseData {
    private List<GiftDatas> data;

    public List<GiftDatas> getData() {
        return data;
    }
}
