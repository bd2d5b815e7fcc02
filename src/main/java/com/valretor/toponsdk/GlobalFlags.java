package com.valretor.toponsdk;

// 定义全局或静态标志的类
public class GlobalFlags {
    // 静态布尔类型的标志变量，用于控制功能或状态
    public static boolean enabled = false;
}
