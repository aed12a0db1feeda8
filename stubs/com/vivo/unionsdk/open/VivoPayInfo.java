/*
 * Stand-in for the vivo union SDK (sign-in and billing), which cannot be had here.
 */
package com.vivo.unionsdk.open;

/**
 * One payment request.
 */
public class VivoPayInfo {
    private final Builder mBuilder;

    private VivoPayInfo(Builder builder) {
        mBuilder = builder;
    }

    public String getProductName() {
        return mBuilder.mProductName;
    }

    public String getProductDesc() {
        return mBuilder.mProductDesc;
    }

    public String getOrderAmount() {
        return mBuilder.mOrderAmount;
    }

    public String getVivoSignature() {
        return mBuilder.mVivoSignature;
    }

    public String getAppId() {
        return mBuilder.mAppId;
    }

    public String getCpOrderNo() {
        return mBuilder.mCpOrderNo;
    }

    public String getNotifyUrl() {
        return mBuilder.mNotifyUrl;
    }

    public String getExtInfo() {
        return mBuilder.mExtInfo;
    }

    public String getExtUid() {
        return mBuilder.mExtUid;
    }

    public static class Builder {
        private String mProductName;
        private String mProductDesc;
        private String mOrderAmount;
        private String mVivoSignature;
        private String mAppId;
        private String mCpOrderNo;
        private String mNotifyUrl;
        private String mExtInfo;
        private String mExtUid;

        public Builder setProductName(String productName) {
            mProductName = productName;
            return this;
        }

        public Builder setProductDesc(String productDesc) {
            mProductDesc = productDesc;
            return this;
        }

        public Builder setOrderAmount(String orderAmount) {
            mOrderAmount = orderAmount;
            return this;
        }

        public Builder setVivoSignature(String vivoSignature) {
            mVivoSignature = vivoSignature;
            return this;
        }

        public Builder setAppId(String appId) {
            mAppId = appId;
            return this;
        }

        public Builder setCpOrderNo(String cpOrderNo) {
            mCpOrderNo = cpOrderNo;
            return this;
        }

        public Builder setNotifyUrl(String notifyUrl) {
            mNotifyUrl = notifyUrl;
            return this;
        }

        public Builder setExtInfo(String extInfo) {
            mExtInfo = extInfo;
            return this;
        }

        public Builder setExtUid(String extUid) {
            mExtUid = extUid;
            return this;
        }

        public VivoPayInfo build() {
            return new VivoPayInfo(this);
        }
    }
}
