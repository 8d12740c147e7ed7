package com.um.ushow.httppacket;

import org.json.JSONObject;

/** 送星(gstar)的应答：只看成功与否，data 里没有要读的内容 */
public class GlobalConfigHolder extends BaseParser {

    @Override
    public void parser(JSONObject json) {
    }
}
