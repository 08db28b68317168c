package com.eltator.gamesdk.net.model;

/**
 * V2 answer of the order request. A refused order may still carry data.dialogData.
 */
public class GetOrderResult extends BaseDataV2 {
    private TWOrder data;

    public TWOrder getData() {
        return data;
    }
}
