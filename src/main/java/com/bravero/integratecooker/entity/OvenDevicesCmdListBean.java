/*
 * Holds the oven device's command set as a list of OvenDevicesCmdBean, with only a getter.
 */
package com.bravero.integratecooker.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 烤箱设备指令集
 *
 */
public class OvenDevicesCmdListBean implements Serializable {
    private List<OvenDevicesCmdBean> cmds;

    public List<OvenDevicesCmdBean> getCmds() {
        return cmds;
    }

}
