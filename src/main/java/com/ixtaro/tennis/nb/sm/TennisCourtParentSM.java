package com.ixtaro.tennis.nb.sm;

/**
 * 网球圈数据，可以with的基类
 */
public class TennisCourtParentSM {

}
