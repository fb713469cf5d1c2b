/*
 * Empty subclass; sharing files through content URIs comes entirely from the inherited androidx
 * FileProvider behaviour.
 */
package com.pelvofen.netcar.service;

import androidx.core.content.FileProvider;

public class DownLoadProvider extends FileProvider {//Android 7.0 及以上需通过 FileProvider 以 content:// 形式共享文件
}
