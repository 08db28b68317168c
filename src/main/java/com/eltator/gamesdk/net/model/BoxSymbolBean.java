package com.eltator.gamesdk.net.model;

/**
 * V2 answer of the device check: data.operation.type is "pass", "quit" or "fbLogin".
 */
public class BoxSymbolBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Operation operation;

        public Operation getOperation() {
            return operation;
        }
    }

    public static class Operation {
        private String type;

        public String getType() {
            return type;
        }
    }
}
