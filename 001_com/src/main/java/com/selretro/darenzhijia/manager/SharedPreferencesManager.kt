/*
 * Keeps app settings as key/value pairs in one preferences file through SharedPreferencesUtils,
 * using the application context from EasyCore. The constants are the keys callers pass to the
 * typed put and load helpers. Each helper passes fileName, so every key shares one file, and
 * clear() wipes them all at once.
 */
package com.selretro.darenzhijia.manager

import android.text.TextUtils
import com.selretro.darenzhijia.safe.EasyCore
import com.selretro.darenzhijia.utils.SharedPreferencesUtils

object SharedPreferencesManager {

    const val fileName = "SPSSetting"
    const val FIRSTStart = "FIRSTStart"
    const val account = "account"
    const val password = "password"
    const val rememberPassword = "rememberPassword"
    const val token = "TOKEN"
    const val openId = "openId"
    const val cashierIdKey = "cashierId"
    const val hylb = "hylb"
    const val identity = "identity"
    const val ruzhu1 = "ruzhu1"
    const val ruzhu2 = "ruzhu2"
    const val gvrp = "gvrp"
    const val qtx = "qtx"
    const val apkImage = "apkImage"
    const val kfID = "kfID"
    const val kfImage = "kfImage"
    const val kfName = "kfName"
    const val introduce = "introduce"
    const val playRules = "playRules"
    const val colonelNumber = "colonelNumber"

    /**
     * 上级推荐人
     */
    const val colonelImg = "colonelImg"
    const val colonelNickname = "colonelNickname"
    const val colonelRemark = "colonelRemark"

    //个人简历（s）
    const val colonelPhoto = "colonelPhoto"
    const val colonelAddress = "colonelAddress"
    const val colonelCity = "colonelCity"
    const val colonelBirthday = "colonelBirthday"
    const val colonelSex = "colonelSex"


    /**
     * Returns the Boolean result of SharedPreferencesUtils.putCommit unchanged, so callers can
     * check whether the write reported success.
     */
    fun putString(key: String, value: String): Boolean {
        return SharedPreferencesUtils.putCommit(EasyCore.applicationContext, key, value, fileName)
    }

    fun loadString(key: String, default: String): String {
        // The returned value is cast with as String, so if it is of another type or null, the cast
        // throws instead of falling back to the default.
        return SharedPreferencesUtils[EasyCore.applicationContext, key, default, fileName] as String
    }

    fun putBoolean(key: String, value: Boolean): Boolean {
        return SharedPreferencesUtils.putCommit(EasyCore.applicationContext, key, value, fileName)
    }

    fun loadBoolean(key: String, boolean: Boolean): Boolean {
        return SharedPreferencesUtils[EasyCore.applicationContext, key, boolean, fileName] as Boolean
    }

    fun checkLogin():Boolean{
        // Passing "" as the default makes a missing key and an empty stored value look the same,
        // so this returns true after clear() or before FIRSTStart is ever written.
        return TextUtils.isEmpty(loadString(FIRSTStart,""))
    }

    fun clear() {
        // Removes every key in the SPSSetting file, including account, password and TOKEN, not
        // just the login flag.
        SharedPreferencesUtils.clear(EasyCore.applicationContext,fileName)
    }
}
