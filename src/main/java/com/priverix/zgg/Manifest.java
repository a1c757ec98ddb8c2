/*
 * Exposes a single permission-name string through the nested permission class.
 */
package com.priverix.zgg;

public final class Manifest {

    //自定义应用私有权限字符串
    public static final class permission{
		//添加极光推送的私有权限		
        public static final String JPUSH_MESSAGE = 
        		"com.priverix.zgg.permission.JPUSH_MESSAGE";

    }

}
