/*
 * Receives the raw JSON responses of the aggregated login and order requests, unparsed, one method
 * each.
 */
package com.game.game.sdk;

/**
 * 聚合回调：聚合登录与下单接口的原始返回 JSON
 */
public interface GameAggregationListener {

    void login(String json);

    void getOrder(String json);
}
