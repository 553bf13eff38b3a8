/*
 * Gift record parsed from JSON by Gson, which matches keys to the field names below, so renaming a
 * field stops that key from being read. Null or empty text returns null instead of an object.
 */
package com.zalrerex.sdk.rtc.entity;

import android.text.TextUtils;

import com.google.gson.Gson;

public class AwardEntity {

    private int goodsId; //奖品ID
    private String goodsName; //奖品名称
    private int amount; //赠送数量
    private int score; //总额
    private int amountTotal; //累计总数量
    private int scoreTotal; //累计总价
    private int toXid;
    private String liveid;
    private int roomid;
    private String sendXid;
    private String toNick;
    private String toUid;

    /**
     * 将 json 解析成该类实例
     *
     */
    public static AwardEntity objectFromData(String jsonStr) {
        // Gson throws JsonSyntaxException on malformed text; only null or empty input is handled
        // here.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        // A new Gson is built per call; keys missing from the JSON leave ints at 0 and strings
        // null.
        return new Gson().fromJson(jsonStr, AwardEntity.class);
    }

    public int getAmount() {
        return amount;
    }

    public int getAmountTotal() {
        return amountTotal;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getScore() {
        return score;
    }

    public int getScoreTotal() {
        return scoreTotal;
    }

    public int getToXid() {
        return toXid;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAmountTotal(int amountTotal) {
        this.amountTotal = amountTotal;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setScoreTotal(int scoreTotal) {
        this.scoreTotal = scoreTotal;
    }

    public void setToXid(int toXid) {
        this.toXid = toXid;
    }
}
