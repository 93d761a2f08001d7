// Stand-in for the master SDK (the host program that loads this adapter), which can't be had here: its web pay address.
package com.cs.master.http;

public class CSMasterHttp {
    public static String URL_OFFICIAL = "https://sdk.master.example/h5pay.php?";
}
