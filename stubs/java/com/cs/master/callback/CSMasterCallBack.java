// Stand-in for the master SDK (the host program that loads this adapter), which can't be had here: the result callback.
package com.cs.master.callback;

import com.cs.master.entity.CSMasterErrorInfo;

public interface CSMasterCallBack<T> {
    void onSuccess(T t);

    void onFailed(CSMasterErrorInfo error);
}
