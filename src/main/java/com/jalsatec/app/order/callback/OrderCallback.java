/*
 * Callbacks an order list row fires for its buttons, each passing the row position and, for some,
 * an order number or shop ID.
 */
package com.jalsatec.app.order.callback;

public interface OrderCallback {
    /**
     * 提醒发货
     */
    void onSendPromteClick(int pos,String no);
    /**
     * 确认订单
     */
    void onConfirmClick(int pos,String no);
    /**
     * 评论订单
     */
    void onCommentClick(int pos,int shopID);
    /**
     * 删除订单
     */
    void onDeleteClick(int pos,String no);
    /**
     * 支付
     */
    void onPayClick(int pos);
    /**
     * Exchange button; only the row position is passed.
     */
    void onExchangeClick(int pos);
}
