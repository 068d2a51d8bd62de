package com.pelterex.htjf.bean;

/** The balance-buy reply (request 10) has the same fields as the card real-pay reply. */
public class YueBuyBean extends RealPayBean {
}
