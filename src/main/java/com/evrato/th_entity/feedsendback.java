package com.evrato.th_entity;

/**
 * Reply of the user update (Th_UpdataUName) and the log upload (Th_MainActivity): ResultDataEntiy's fields.
 */
public class feedsendback extends ResultDataEntiy {
}
