package com.eltator.gamesdk.net.http;

/**
 * 表单上传文件的占位类型；构造类目前从不添加文件
 */
public class FileInput {
}
