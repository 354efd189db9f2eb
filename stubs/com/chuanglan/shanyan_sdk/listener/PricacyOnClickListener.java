// Stand-in for the ShanYan (Chuanglan) one-key login SDK's listener PricacyOnClickListener.
package com.chuanglan.shanyan_sdk.listener;

/**
 * A tap on a privacy link.
 */
public interface PricacyOnClickListener {
    void onClick(String name, String url);
}
