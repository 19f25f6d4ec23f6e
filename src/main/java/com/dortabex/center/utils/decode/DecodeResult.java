package com.dortabex.center.utils.decode;

/**
 * 一次解码的结果。
 */
public class DecodeResult {
}
