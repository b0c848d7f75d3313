package com.lanlevan.dispatch.dispatcher.entity;

/**
 * State of the camera's memory card.
 */
public enum SdcardStateEnum {
    CARD_REMOVED,
    CARD_INSERTED,
    CARD_LOCKED
}
