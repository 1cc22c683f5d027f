package com.obnefen.zhcrm.config;

/** {@link ApiConfig} under the name AddActivity imports; ADD_CUSTOMER_CONTACTS is a field of ApiConfig. */
public class Urls extends ApiConfig {
}
