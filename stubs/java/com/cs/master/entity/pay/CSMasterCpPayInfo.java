// Stand-in for the master SDK (the host program that loads this adapter), which can't be had here: the order a game fills for doPayBySDK.
package com.cs.master.entity.pay;

public class CSMasterCpPayInfo {
    private String amount;
    private String productName;
    private String zoneId;
    private String extraData;
    private String zoneName;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
