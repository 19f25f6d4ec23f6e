package com.dortabex.center.utils.decode;

/**
 * 没有识别出二维码。
 */
public class ScanFailure extends DecodeResult {
}
