/*
 * Holds a payment type next to four payload strings: a URL, an HTML body, a wx value and an upmp
 * value, each with a getter and setter. Nothing here links the type to the payload that gets
 * filled, and any payload may be null, so the caller picks which one to use.
 */
package com.lanravo.hehua.MaMaHelp.domain;

public class MallPaymentPay {

    private String payment_type;
    private String payment_url;
    private String payment_html;
    private String payment_wx;
    private String payment_upmp;

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String getPayment_url() {
        return payment_url;
    }

    public void setPayment_url(String payment_url) {
        this.payment_url = payment_url;
    }

    public String getPayment_html() {
        return payment_html;
    }

    public void setPayment_html(String payment_html) {
        this.payment_html = payment_html;
    }

    public String getPayment_wx() {
        return payment_wx;
    }

    public void setPayment_wx(String payment_wx) {
        this.payment_wx = payment_wx;
    }

    public String getPayment_upmp() {
        return payment_upmp;
    }

    public void setPayment_upmp(String payment_upmp) {
        this.payment_upmp = payment_upmp;
    }
}
