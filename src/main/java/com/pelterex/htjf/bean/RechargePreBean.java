package com.pelterex.htjf.bean;

/** The recharge prepay reply (request 25) has the same fields as the card-pay prepay reply. */
public class RechargePreBean extends PrepayBean {
}
