package com.priratra.globallibs.misc;

import androidx.core.content.FileProvider;

/// <summary>
/// 分享
/// </summary>
public class ShareFileProvider extends FileProvider {}
