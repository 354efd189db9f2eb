package com.daltedex.shanyan.listener;

/**
 * A tap on one of the privacy links of the one-key login page.
 */
public interface ShanYanPricacyOnClickListener {
    void onClick(String name, String url);
}
