/*
 * Names each server call. getUrl appends the constant's own name to Config.Server.url, so renaming
 * a constant also changes the address it calls.
 */
package com.xq.main.net;

import com.xq.main.Config;

/**
 * 服务器接口，每个接口的地址为 服务器地址 + 接口名
 */
public enum Method
{
    login, register, sendSMS, checkSMS, checkVerifyCode, resetPassword,
    getUserInfo, getOtherUserInfo, saveUserInfo, editUserInfo, updateUserAvatar, uploadImages, deletePhoto,
    recommandList, hotUser, attend, chatNum, getLatestVisited, getMessageInfo, blackUserList, relive, jb,
    getActivityFirstLevel, getAdvanceActivity, merchantActivityList, companyActivityList, activityDetail,
    activityCompanyDetail, signUpActivity, getWonderfulActivity,
    feedback, userContact, getHotCity, province, city,
    getPayAmount, buyActivityOrder, buyAttendOrder, buyVisitOrder, buyLookActivityOrder, getOrderInfo;

    public String getUrl()
    {
        // No separator is added here, so Config.Server.url must end with one; for login, the
        // result is that url followed directly by login.
        return Config.Server.url + name();
    }
}
