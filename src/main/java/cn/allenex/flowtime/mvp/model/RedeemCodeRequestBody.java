/*
 * Public-field request body carrying a platform number and a redeem code string.
 */
package cn.allenex.flowtime.mvp.model;

public class RedeemCodeRequestBody {
    public int Platform;
    /* 兑换码 */
    public String RedeemCode;
}
