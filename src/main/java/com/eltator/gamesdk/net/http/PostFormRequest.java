/*
 * Adds a file list to TwHttpRequest; PostFormV2Builder.build passes null for it.
 */
package com.eltator.gamesdk.net.http;

import java.util.List;

/**
 * 表单 POST 请求
 */
public class PostFormRequest extends TwHttpRequest {
    private final List<FileInput> files;

    public PostFormRequest(ParamsBean paramsBean, List<FileInput> files) {
        super(paramsBean);
        this.files = files;
    }
}
