/*
 * Plain holder for an available version: its number, version text, address and size.
 */
package com.ixtaro.tennis.nb.sm;

/**
 * 新版本信息
 */
public class UpdateVersionDataSM {

    public int versioncode;                  //版本号
    public String verion;                    //版本信息
    public String address;
    public long size;
}
