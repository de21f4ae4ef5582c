/*
 * Names integer codes for network kinds and keeps one shared current value.
 */
package com.caldetro.yuju.download;

public class NetUtils {

    /**
     * 无网络
     */
    public static final int TYPE_NET_WORK_DISABLED = 0;
    /**
     * 中国移动2G/3G
     */
    public static final int TYPE_MNO_CM = 1;
    /**
     * 中国联通2G/3G
     */
    public static final int TYPE_MNO_CU = 2;
    /**
     * 中国电信2G/3G
     */
    public static final int TYPE_MNO_CT = 3;
    /**
     * 中国移动、中国联通2G wap接入
     */
    public static final int TYPE_CM_CU_WAP = 4;
    /**
     * 中国电信2G wap接入
     */
    public static final int TYPE_CT_WAP = 5;
    /**
     * 中国其他手机提供商（wifi方式上网也包含在内）
     */
    public static final int TYPE_OTHER_NET = 6;
    /**
     * Public, static and not final, so any code may reassign it and every reader sees the same
     * value; starts as TYPE_OTHER_NET.
     */
    public static int CURRECT_NET_WORK_TYPE = TYPE_OTHER_NET;
}
