package com.garrotor.api.client;

// 全局会话管理对象(socket会话)，YD8API只构造它，本应用不使用其功能
public class ClientHandler {
}
