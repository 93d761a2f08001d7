// Stand-in for the SwiftPass pay plug-in, which can't be had here: the trade type constant the pay page uses.
package com.swiftfintech.pay;

public class MainApplication {
    public static final String PAY_MINI_PROGRAM = "pay.weixin.mini.program";
}
