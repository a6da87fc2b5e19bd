/*
 * A single no-argument callback for reporting a click on a VIP option item.
 */
package com.prilaren.indie.adapter;

/**
 * vip选项Item点击监听
 */
public interface VipItemListener {
    void onClickVipItem();
}
