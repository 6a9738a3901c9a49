package com.cocos.game;

/**
 * What DeviceManager.genricShare shares; the game passes the ordinal, so the order is fixed.
 */
public enum ShareType {
    /**
     * The ordinals run from 0 (OnlyMessage). Inserting or reordering entries shifts every later
     * value the game sends.
     */
    OnlyMessage,
    OnlyImage,
    ImageAndMessage,
    ShareImageAndMessageWithWhatsapp,
    ShareMessageWithWhatsapp,
}
