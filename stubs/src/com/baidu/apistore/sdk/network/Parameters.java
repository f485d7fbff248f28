package com.baidu.apistore.sdk.network;

import java.util.LinkedHashMap;

/**
 * Stand-in for the API store SDK's request parameters: name to value, in order.
 */
public class Parameters extends LinkedHashMap<String, String> {
}
