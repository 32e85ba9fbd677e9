/*
 * Reply to checkPhoneExist, carrying its answer as the int isExitTel.
 */
package com.brilaria.xwyd.model;

/**
 * Phone registration check reply.
 */
public class PhoneExistModel {

    private int isExitTel;

    public int getIsExitTel() {
        return isExitTel;
    }
}
