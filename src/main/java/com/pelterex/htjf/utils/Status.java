/*
 * Turns an order status code and the viewer's role into two button labels and the status each
 * button would move the order to. Two enums give the buyer-side and seller-side name for each
 * status code, with lookups in both directions.
 */
package com.pelterex.htjf.utils;

/**
 * 订单状态
 */
public class Status {

    /**
     * The result is always four entries: left target status, right target status, left text, right
     * text. For example, getStatus(2, false) returns {"4", "5", "完成订单", "申请退款"}, and getStatus(2,
     * true) returns {"99", "3", "取消订单", "确认完成"}.
     */
    public static String[] getStatus(int status, boolean isSeller) {
        String leftTargetStatus = "";
        String rightTargetStatus = "";
        String textLeft = "";
        String textRight = "";
        // Codes with no case, such as 3, leave all four entries as empty strings.
        switch (status) {
            case 0:
                if (!isSeller) {//买家
                    textLeft = "未确认订单";
                    textRight = "取消订单";
                    // An empty target means that button triggers no status change. Here the left
                    // entry is only a label.
                    leftTargetStatus = "";
                    rightTargetStatus = "99";
                } else {
                    textLeft = "拒绝订单";
                    textRight = "确认订单";
                    leftTargetStatus = "99";
                    rightTargetStatus = "1";
                }
                break;
            case 1:
                if (!isSeller) {
                    textLeft = "取消订单";
                    textRight = "立即支付";
                    leftTargetStatus = "99";
                    rightTargetStatus = "";
                } else {
                    // Once the seller has confirmed, the seller only sees a waiting label, and
                    // both targets stay empty.
                    textLeft = "等待用户付款";
                    textRight = "";
                    leftTargetStatus = "";
                    rightTargetStatus = "";
                }
                break;
            case 2:
                if (!isSeller) {
                    textLeft = "完成订单";
                    textRight = "申请退款";
                    leftTargetStatus = "4";
                    rightTargetStatus = "5";
                } else {
                    textLeft = "取消订单";
                    textRight = "确认完成";
                    leftTargetStatus = "99";
                    rightTargetStatus = "3";
                }
                break;
            case 4:
                if (!isSeller) {
                    textLeft = "申请退款";
                    textRight = "";
                    leftTargetStatus = "5";
                    rightTargetStatus = "";
                } else {
                    textLeft = "交易完成";
                    textRight = "";
                    leftTargetStatus = "";
                    rightTargetStatus = "";
                }
                break;
            case 5:
                if (!isSeller) {
                    textLeft = "退款进行中";
                    textRight = "";
                    leftTargetStatus = "";
                    rightTargetStatus = "";
                } else {
                    textLeft = "退款进行中";
                    textRight = "";
                    leftTargetStatus = "";
                    rightTargetStatus = "";
                }
                break;
            case 6:
                if (!isSeller) {
                    textLeft = "退款失败";
                    textRight = "";
                    leftTargetStatus = "";
                    rightTargetStatus = "";
                } else {
                    textLeft = "用户退款失败";
                    textRight = "";
                    leftTargetStatus = "";
                    rightTargetStatus = "";
                }
                break;
            case 7:
                if (!isSeller) {
                    textLeft = "退款成功";
                    textRight = "";
                    leftTargetStatus = "";
                    rightTargetStatus = "";
                } else {
                    textLeft = "用户退款成功";
                    textRight = "";
                    leftTargetStatus = "";
                    rightTargetStatus = "";
                }
                break;
            case 99:
                if (!isSeller) {
                    textLeft = "订单关闭";
                    textRight = "";
                    leftTargetStatus = "";
                    rightTargetStatus = "";
                } else {
                    textLeft = "订单关闭";
                    textRight = "";
                    leftTargetStatus = "";
                    rightTargetStatus = "";
                }
                break;

        }
        return new String[]{leftTargetStatus, rightTargetStatus, textLeft, textRight};
    }


    /**
     * Each constant pairs a status code, the same codes getStatus switches on, with the buyer-side
     * name.
     */
    public enum OrderStatusByUser {

        CANCEL(99,"取消订单"),
        SUBMIT(0,"提交订单"),
        CONFIRM(1,"商家确认订单"),
        PAYMENT(2,"支付成功"),
        DONE_SELLER(3,"完成订单"),
        DONE_USER(4,"完成订单"),
        REFUND_APPLY(5,"申请退款"),
        REFUND_FAILURE(6,"退款失败"),
        REFUND_SUCCESS(7,"退款成功");

        OrderStatusByUser(int index, String name) {
            this.name = name;
            this.index = index;
        }

        private String name;
        private int index;
        /**
         * isUser is not set by the constructor. It stays false until setUser is called, and since
         * enum constants are shared, the change is seen by every user of that constant.
         */
        private boolean isUser;

        /**
         * Linear scan in declaration order. It returns null for a code no constant has.
         */
        public static String getName(int index) {
            for (OrderStatusByUser c : OrderStatusByUser.values()) {
                if (c.getIndex() == index) {
                    return c.name;
                }
            }
            return null;
        }

        /**
         * DONE_SELLER and DONE_USER share the name "完成订单", so that name yields 3, the first match.
         * An unknown or null name yields 0, which is also SUBMIT's code.
         */
        public static int getIndex(String name) {
            int index = 0;
            for (OrderStatusByUser c : OrderStatusByUser.values()) {
                if (c.getName().equals(name)) {
                    index = c.index;
                    break;
                }
            }
            return index;
        }

        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }

        public boolean isUser() {
            return isUser;
        }

        public void setUser(boolean user) {
            isUser = user;
        }
    }
    /**
     * Same status codes as OrderStatusByUser, but with the names a seller sees.
     */
    public enum OrderStatusBySeller {

        CANCEL(99,"取消订单"),
        SUBMIT(0,"待确认订单"),
        CONFIRM(1,"等待对方支付"),
        PAYMENT(2,"待完成订单"),
        DONE_SELLER(3,"等到对方确认完成订单"),
        DONE_USER(4,"交易完成"),
        REFUND_APPLY(5,"用户正在申请退款"),
        REFUND_FAILURE(6,"用户退款失败"),
        REFUND_SUCCESS(7,"已退款");

        OrderStatusBySeller(int index, String name) {
            this.name = name;
            this.index = index;
        }

        private String name;
        private int index;

        public static String getName(int index) {
            for (OrderStatusBySeller c : OrderStatusBySeller.values()) {
                if (c.getIndex() == index) {
                    return c.name;
                }
            }
            return null;
        }

        /**
         * Every name here is distinct, so each one maps back to its own code. An unmatched name
         * still returns 0.
         */
        public static int getIndex(String name) {
            int index = 0;
            for (OrderStatusBySeller c : OrderStatusBySeller.values()) {
                if (c.getName().equals(name)) {
                    index = c.index;
                    break;
                }
            }
            return index;
        }

        public  String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }
    }
}
