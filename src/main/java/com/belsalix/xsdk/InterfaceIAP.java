/*
 * Declares a payment plug-in: developer config, product payment, order queries by order number, id
 * or product, order repair and replacement, SKU lookup, and name, platform and version queries.
 */
package com.belsalix.xsdk;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * A payment plug-in.
 */
public interface InterfaceIAP {

    void configDeveloperInfo(Hashtable<String, String> devInfo);

    /**
     * Returns nothing; the payment's outcome reaches the game as a code through IAPWrapper's
     * listener.
     */
    void payForProduct(Hashtable<String, String> productInfo);

    Vector<HashMap<String, String>> getOrderList(String args);

    HashMap<String, String> getOrderInfoByOrderNo(String args);

    void doPayForProduct(Hashtable<String, Object> productInfo);

    void setDebugMode(boolean debug);

    Vector<HashMap<String, Object>> getOrderLists(String productId);

    HashMap<String, Object> getOrderInfoByOrderId(String orderId);

    String getOrderInfo();

    String getPlatform();

    String getSDKVersion();

    String getPluginVersion();

    String getPluginName();

    boolean isSupportFunction(String functionName);

    void repairOrder(HashMap<String, Object> orderInfo);

    void getSkuInfo(List skuList);

    void replaceOrder(HashMap<String, String> orderInfo);
}
