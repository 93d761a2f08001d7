// Stand-in for the master SDK (the host program that loads this adapter), which can't be had here: the SDK config (keys from getConfigKeys()).
package com.cs.master.api;

import java.util.HashMap;
import java.util.Map;

public class ConfigInfo {
    private final Map<String, String> sdkConfigMap = new HashMap<>();

    public Map<String, String> getSdkConfigMap() {
        return sdkConfigMap;
    }
}
