package com.garrotor.api.cooperate;

// 新浪微博分享的持有对象，YD8API只构造它，本应用不使用其功能
public class MySina {
}
