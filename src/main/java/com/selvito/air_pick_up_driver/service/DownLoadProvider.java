package com.selvito.air_pick_up_driver.service;

import androidx.core.content.FileProvider;

/**
 * 下载文件的提供者
 */
public class DownLoadProvider extends FileProvider {
}
