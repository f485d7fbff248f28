package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for WeChat's request base class (can't be had here).
 */
public class BaseReq {
}
