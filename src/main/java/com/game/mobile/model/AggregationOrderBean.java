/*
 * Carries the order id returned when an aggregated order is placed, along with BaseBean's status
 * and msg.
 */
package com.game.mobile.model;

/**
 * 聚合下单返回
 */
public class AggregationOrderBean extends BaseBean {

    private String order_id;

    public String getOrder_id() {
        return order_id;
    }
}
