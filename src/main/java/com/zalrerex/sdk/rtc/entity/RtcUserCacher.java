/*
 * Caches on-stage users by xid, a separately held presenter entity, and the xids that already have
 * an RTC view. Lookups and audio or video updates check the presenter first, then the map.
 * isUserUp also requires the xid to be in the view list. Granting draw power 1 demotes the
 * previous holder in the map to 2. The map and list are concurrent collections; the presenter and
 * last-holder fields are plain.
 */
package com.zalrerex.sdk.rtc.entity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RtcUserCacher {
    private final Map<Integer, RtcUserEntity> upUserEntityMap = new ConcurrentHashMap<>();

    private RtcUserEntity zhuboEntity;

    /**
     * Duplicates are allowed since addRtcCmd does not check; only clearAll empties the list.
     */
    private final List<Integer> rtcViewList = new CopyOnWriteArrayList<>();
    /**
     * -1 until the first grant of power 1; written only by modifyLastUserDrawPower.
     */
    private int drawPowerForLastUserXid = -1;

    private boolean isZhubo(int xid) {
        return zhuboEntity != null && zhuboEntity.getXid() == xid;
    }

    /**
     * 记录最后一位拥有画笔权限的用户
     *
     * @param xid       用户id
     * @param drawPower 画笔权限
     */
    private void modifyLastUserDrawPower(int xid, int drawPower) {
        // Example: user 5 holds the pen, updateDrawPower(7, 1) sets user 5 to 2 and records 7.
        // Re-granting 1 to the holder demotes it and then updateDrawPower sets it back to 1.
        // Values other than 1 change neither.
        if (drawPowerForLastUserXid != -1 && drawPower == 1) {
            final RtcUserEntity entity = upUserEntityMap.get(drawPowerForLastUserXid);
            if (entity != null) {
                entity.setDrawPower(2);
            }
        }

        if (drawPower == 1) {
            drawPowerForLastUserXid = xid;
        }
    }

    /**
     * 记录已有 RTC 视图的用户
     *
     * @param xid 用户id
     */
    public void addRtcCmd(int xid) {
        rtcViewList.add(xid);
    }

    /**
     * 添加到上课用户
     */
    public void addUpUser(RtcUserEntity entity) {
        if (entity == null) {
            return;
        }
        upUserEntityMap.put(entity.getXid(), entity);
    }

    /**
     * 批量添加上课用户
     *
     * @param users 上课用户列表
     */
    public void addUpUserMap(Map<Integer, RtcUserEntity> users) {
        // A null map, or any null key or value, makes ConcurrentHashMap throw
        // NullPointerException.
        upUserEntityMap.putAll(users);
    }

    /**
     * 设置主播实体
     *
     * @param entity 主播实体
     */
    public void addZhuboEntity(RtcUserEntity entity) {
        this.zhuboEntity = entity;
    }

    /**
     * 清除所有数据
     */
    public void clearAll() {
        // The presenter entity and the last draw-power holder are kept.
        clearRtcUpUser();
        rtcViewList.clear();
    }

    /**
     * 清除上课用户数据
     */
    public void clearRtcUpUser() {
        upUserEntityMap.clear();
    }

    /**
     * 判断缓存是否包含指定用户
     *
     * @param xid 用户id
     * @return 是否包含指定用户
     */
    public boolean contains(int xid) {
        if ((this.zhuboEntity != null) && (this.zhuboEntity.getXid() == xid)) {
            return true;
        }
        return (this.upUserEntityMap != null) && (this.upUserEntityMap.containsKey(Integer.valueOf(xid)));
    }

    public RtcUserEntity getUpUserEntity(int xid) {
        if (isZhubo(xid)) return zhuboEntity;
        if (upUserEntityMap != null) {
            return upUserEntityMap.get(xid);
        } else {
            return null;
        }
    }

    /**
     * 判断用户是否在上课
     *
     * @param xid 用户id
     * @return 是否在上课
     */
    public boolean isUserUp(int xid) {
        // Example: xid 3 in the map but never passed to addRtcCmd gives false.
        return (upUserEntityMap.containsKey(xid) || isZhubo(xid)) && rtcViewList.contains(xid);
    }

    /**
     * 从缓存中删除指定用户
     *
     * @param xid 用户id
     * @return 删除的用户实体
     */
    public RtcUserEntity remove(int xid) {
        // Only the map entry goes; the presenter entity and the xid in the view list remain.
        return upUserEntityMap.remove(xid);
    }

    /**
     * 更新用户音频状态
     *
     * @param xid   用户id
     * @param audio 音频状态
     * @return 更新后的用户实体
     */
    public RtcUserEntity updateAudio(int xid, int audio) {
        // A presenter xid that is also in the map updates only the presenter entity.
        if (isZhubo(xid)) {
            zhuboEntity.setAudio(audio);
            return zhuboEntity;
        }

        RtcUserEntity entity = upUserEntityMap.get(xid);
        if (entity != null) {
            entity.setAudio(audio);
        }

        return entity;
    }

    /**
     * 更新用户绘图权限
     *
     * @param xid       用户id
     * @param drawPower 绘图权限
     * @return 更新后的用户实体
     */
    public RtcUserEntity updateDrawPower(int xid, int drawPower) {
        // Unlike audio and video, the presenter is not updated here; only a map entry gets the
        // value, and an xid not in the map returns null.
        modifyLastUserDrawPower(xid, drawPower);

        RtcUserEntity entity = upUserEntityMap.get(xid);
        if (entity != null) {
            entity.setDrawPower(drawPower);
        }

        return entity;
    }

    /**
     * 更新用户积分
     *
     * @param xid   用户id
     * @param score 积分
     * @return 更新后的用户实体
     */
    public RtcUserEntity updateScore(int xid, int score) {
        // Score, too, is changed only on map entries, never on the presenter.
        RtcUserEntity entity = upUserEntityMap.get(xid);
        if (entity != null) {
            entity.setScore(score);
        }

        return entity;
    }

    /**
     * 更新用户视频状态
     *
     * @param xid   用户id
     * @param video 视频状态
     * @return 更新后的用户实体
     */
    public RtcUserEntity updateVideo(int xid, int video) {
        if (isZhubo(xid)) {
            zhuboEntity.setVideo(video);
            return zhuboEntity;
        }

        RtcUserEntity entity = upUserEntityMap.get(xid);
        if (entity != null) {
            entity.setVideo(video);
        }

        return entity;
    }
}
