package com.fensatec.pay;

/**
 * What the game sells in one order. Amount is in fen; Params carries the game's order id to the
 * server.
 */
public class FNOrderInfo {
    public String Pid;
    public int Amount;
    public String Params;
    public String Title;
    public String Desc;
    public String ModelId;
    public String ContentType;

    public FNOrderInfo(String productId, int amount, String orderId, String productName, String productDesc,
                       String serverId, String roleId) {
        Pid = productId;
        Amount = amount;
        Params = orderId;
        Title = productName;
        Desc = productDesc;
        ModelId = productId;
        ContentType = productName;
    }
}
